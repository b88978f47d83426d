/*
 * Supplies the Qweibo specifics to the shared contact sync: the owner's local contacts, remote
 * contacts loaded through QweiboStatusSyncTask, and an enabled flag and progress counter kept in
 * ZteApp.qweiboSyncParamsManager. getMarker reads the counter, onContactUpdated raises it by one
 * per updated contact and resetMarker sets it back to zero. When a sync finishes, its time is
 * stored in shared preferences.
 */
package com.talletia.hub.Qweibo.sync;

import android.content.SharedPreferences;

import com.talletia.hub.application.ZteApp;
import com.talletia.hub.domain.AccountInfo;
import com.talletia.hub.service.BaseContactSync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class QweiboContactSyncTask extends BaseContactSync {

	@Override
	protected List<AccountInfo> getContacts() {
        ArrayList<AccountInfo> ownerAccounts = new ArrayList<AccountInfo>();

		// Fills ownerAccounts with the local entries tagged "tencent" for the current account.
		addLocalContacts(account, ownerAccounts, ZteApp.qweiboSyncParamsManager, "tencent");
		
		return ownerAccounts;
	}

	@Override
	protected void loadRemoteContacts(HashMap<String, AccountInfo> accountInfoMap) throws Exception {
		QweiboStatusSyncTask task = new QweiboStatusSyncTask(context);
		task.loadInto(accountInfoMap);
	}

	@Override
	protected boolean canContinue() {
		return ZteApp.qweiboSyncParamsManager.syncEnabled;
	}

	@Override
	protected int getMarker() {
		return ZteApp.qweiboSyncParamsManager.contactSyncMarker;
	}

	@Override
	protected void onContactUpdated() {
		ZteApp.qweiboSyncParamsManager.contactSyncMarker++;
	}

	@Override
	protected void resetMarker() {
		ZteApp.qweiboSyncParamsManager.contactSyncMarker = 0;
	}

	@Override
	protected void onSyncFinished() {
        long currentTimeMillis = System.currentTimeMillis();
        // Mode 0 is private, and commit writes synchronously, so the timestamp is saved before the
        // method returns.
        SharedPreferences settings = context.getSharedPreferences(
                "zte_social_club_session", 0);
        android.content.SharedPreferences.Editor edit = settings.edit();
        edit.putLong("qweibo_latest_sync_contact_time", currentTimeMillis);
        edit.commit();
	}

}
