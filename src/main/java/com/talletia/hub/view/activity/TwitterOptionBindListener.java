/*
 * Handles the Twitter entry on AccountOptionActivity. A bound account opens SingleBindActivity for
 * the Twitter sync type. An unbound one wipes the stored Twitter state and starts the Twitter
 * sign-in activity. Either way the contact id is passed along and the option screen closes.
 */
package com.talletia.hub.view.activity;

import android.content.Intent;
import android.view.View;

import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.hub.twitter.view.activity.TwitterAuthActivity;

final class TwitterOptionBindListener implements View.OnClickListener {
	final AccountOptionActivity activity;
	
	TwitterOptionBindListener(AccountOptionActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent intent = new Intent();

		if (this.activity.twitterBound) {
			intent.setClass(this.activity, SingleBindActivity.class);
			intent.putExtra("snsType", "twitter");
			intent.putExtra("accountType", "com.talletia.android.sync.twitter");
		} else {
			// Session, sync parameters and cached account are cleared first, so sign-in starts
			// with no leftover login state.
			SessionPreferences.clearTwitterSession(this.activity);
			ZteApp.twitterSyncParamsManager.clear();
			AccountOptionActivity.clearAccountCache("twitter");
			intent.setClass(this.activity, TwitterAuthActivity.class);
		}
		intent.putExtra("contactId", this.activity.contactId);
		this.activity.startActivity(intent);

		this.activity.finish();
	}

}
