/*
 * Handles the Facebook entry on SyncAvatarAccountOptionActivity. A bound account opens
 * SingleBindActivity for the Facebook sync type. An unbound one wipes the stored Facebook state
 * and starts the Facebook sign-in activity. Either way the contact id is passed along and the
 * option screen closes.
 */
package com.talletia.hub.view.activity;

import android.content.Intent;
import android.view.View;

import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.hub.facebook.view.activity.FacebookAuthActivity;

final class FacebookBindListener implements View.OnClickListener {
	final SyncAvatarAccountOptionActivity activity;
	
	FacebookBindListener(SyncAvatarAccountOptionActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent intent = new Intent();

		if (this.activity.facebookBound) {
			intent.setClass(this.activity, SingleBindActivity.class);
			intent.putExtra("snsType", "facebook");
			intent.putExtra("accountType", "com.talletia.android.sync.facebook");
		} else {
			// Session, sync parameters and cached account are cleared first, so the sign-in starts
			// with no leftover login state.
			SessionPreferences.clearFacebookSession(this.activity);
			ZteApp.facebookSyncParamsManager.clear();
			SyncAvatarAccountOptionActivity.clearAccountCache("facebook");
			intent.setClass(this.activity, FacebookAuthActivity.class);
		}
		intent.putExtra("contactId", this.activity.contactId);
		this.activity.startActivity(intent);

		this.activity.finish();
	}

}
