/*
 * Does the same routing as AccountOptionSinaClickListener but for SyncAvatarAccountOptionActivity.
 * A bound Sina account opens SingleBindActivity. Otherwise it clears the Sina session, sync
 * parameters and cached account, then starts SinaAuthActivity.
 */
package com.talletia.hub.view.activity;

import android.content.Intent;
import android.view.View;

import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.hub.sina.view.activity.SinaAuthActivity;

final class SyncAvatarSinaClickListener implements View.OnClickListener {
	final SyncAvatarAccountOptionActivity activity;

	SyncAvatarSinaClickListener(SyncAvatarAccountOptionActivity activitiy) {
		activity = activitiy;
	}

	public final void onClick(View v) {
		Intent i = new Intent();
		if (activity.sinaBound) {
			/* launch single bind activity when already bound. */
			i.setClass(activity, SingleBindActivity.class);
			i.putExtra("snsType", "sina");
			i.putExtra("accountType", "com.talletia.android.sync.sina");
		} else {
			/* clear session before creating new. */
			SessionPreferences.clearSinaSession(activity);
			ZteApp.sinaSyncParamsManager.reset();
			SyncAvatarAccountOptionActivity.clearAccountCache("sina");
			i.setClass(activity, SinaAuthActivity.class);
		}
		// The contact id goes to either target, and this screen finishes so Back skips it.
		i.putExtra("contactId", activity.contactId);
		activity.startActivity(i);
		activity.finish();
	}
}
