/*
 * Plugs Netease contacts into the shared BaseContactSync flow. getContacts collects the account's
 * local contacts under the "netease" tag, and loadRemoteContacts fills the remote map through
 * NeteaseContactLoader. canContinue follows syncEnabled. The contactSyncCount marker in
 * neteaseSyncParamsManager goes up by one on each onContactUpdated and returns to 0 on reset.
 */
package com.talletia.hub.netease.sync;

import com.talletia.hub.application.ZteApp;
import com.talletia.hub.domain.AccountInfo;
import com.talletia.hub.service.BaseContactSync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class NeteaseSyncer extends BaseContactSync {

    @Override
    protected final List<AccountInfo> getContacts() {
        List<AccountInfo> contacts = new ArrayList<AccountInfo>();
        // account is an inherited field and must be set before this runs.
        addLocalContacts(account, contacts, ZteApp.neteaseSyncParamsManager, "netease");
        return contacts;
    }

    @Override
    protected final void loadRemoteContacts(final HashMap<String, AccountInfo> remoteContacts)
            throws Exception {
        // Exceptions from the loader, such as the expired-token exception, propagate to the caller
        // unchanged.
        new NeteaseContactLoader(context).loadInto(remoteContacts);
    }

    @Override
    protected final boolean canContinue() {
        return ZteApp.neteaseSyncParamsManager.syncEnabled;
    }

    @Override
    protected final int getMarker() {
        return ZteApp.neteaseSyncParamsManager.contactSyncCount;
    }

    @Override
    protected final void onContactUpdated() {
        ZteApp.neteaseSyncParamsManager.contactSyncCount++;
    }

    @Override
    protected final void resetMarker() {
        ZteApp.neteaseSyncParamsManager.contactSyncCount = 0;
    }

    @Override
    protected final void onSyncFinished() {
        // nothing to do here
    }
}
