/*
 * Routes a tap on the Sina option of AccountOptionActivity. If the account is already bound, it
 * opens SingleBindActivity for Sina. Otherwise it clears the stored Sina session, the sync
 * parameters and the cached Sina account, then opens SinaAuthActivity for a fresh sign-in.
 */
package com.talletia.hub.view.activity;

import android.content.Intent;
import android.view.View;

import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.hub.sina.view.activity.SinaAuthActivity;

final class AccountOptionSinaClickListener implements View.OnClickListener {
	final AccountOptionActivity activity;

	AccountOptionSinaClickListener(AccountOptionActivity activitiy) {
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
			AccountOptionActivity.clearAccountCache("sina");
			i.setClass(activity, SinaAuthActivity.class);
		}
		// Both branches forward the contact id. The option screen then finishes, so Back does not
		// return to it.
		i.putExtra("contactId", activity.contactId);
		activity.startActivity(i);
		activity.finish();
	}
}
