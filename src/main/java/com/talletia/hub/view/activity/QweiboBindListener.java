package com.talletia.hub.view.activity;

import android.content.Intent;
import android.view.View;

import com.talletia.hub.Qweibo.view.activity.QweiboAuthActivity;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.SessionPreferences;

/**
 * Qweibo row action; the snsType is "qweibo", but the account type passed on is the tencent sync
 * type.
 */
final class QweiboBindListener implements View.OnClickListener {

	final SyncAvatarAccountOptionActivity activity;

	QweiboBindListener(SyncAvatarAccountOptionActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent intent = new Intent();

		if (this.activity.qweiboBound) {
			intent.setClass(this.activity, SingleBindActivity.class);
			intent.putExtra("snsType", "qweibo");
			intent.putExtra("accountType", "com.talletia.android.sync.tencent");
		} else {
			SessionPreferences.clearQweiboSession(this.activity);
			ZteApp.qweiboSyncParamsManager.clear();
			SyncAvatarAccountOptionActivity.clearAccountCache("qweibo");
			intent.setClass(this.activity, QweiboAuthActivity.class);
		}
		// contactId is sent on both paths, and this screen finishes once the next one is started.
		intent.putExtra("contactId", this.activity.contactId);
		this.activity.startActivity(intent);

		this.activity.finish();
	}

}
