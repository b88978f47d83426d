/*
 * Supplies the Sina-specific parts of the shared contact sync. Local contacts tagged "sina" are
 * gathered, and remote friends are loaded by SinaUserInfoFetcher into the caller's map. Progress
 * is tracked in the shared contactSyncCount counter, which the base class can read, increment for
 * each updated contact and reset.
 */
package com.talletia.hub.sina.sync;

import android.content.SharedPreferences;

import com.talletia.hub.application.ZteApp;
import com.talletia.hub.domain.AccountInfo;
import com.talletia.hub.service.BaseContactSync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SinaContactSyncer extends BaseContactSync {

    @Override
    protected final List<AccountInfo> getContacts() {
        List<AccountInfo> data = new ArrayList<AccountInfo>();
        addLocalContacts(account, data, ZteApp.sinaSyncParamsManager,
                "sina");
        return data;
    }

    @Override
    protected final void loadRemoteContacts(
            final HashMap<String, AccountInfo> map) throws Exception {
        new SinaUserInfoFetcher(context).loadInto(map);
    }

    @Override
    protected final boolean canContinue() {
        // The shared flag is read on every call, so switching sync off takes effect at the next
        // check.
        return ZteApp.sinaSyncParamsManager.syncEnabled;
    }

    @Override
    protected final int getMarker() {
        return ZteApp.sinaSyncParamsManager.contactSyncCount;
    }

    @Override
    protected final void onContactUpdated() {
        ZteApp.sinaSyncParamsManager.contactSyncCount++;
    }

    @Override
    protected final void resetMarker() {
        ZteApp.sinaSyncParamsManager.contactSyncCount = 0;
    }

    @Override
    protected final void onSyncFinished() {
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "zte_social_club_session", 0).edit();
        // The finish time is written synchronously through commit, under a key separate from the
        // status sync time.
        editor.putLong("sina_latest_sync_contact_time", currentTimeMillis);
        editor.commit();
    }

}
