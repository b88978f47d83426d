/*
 * Binds the shared BaseContactSync flow to Facebook: local contacts are gathered under the
 * "facebook" type, remote ones are loaded by a FacebookContactFetcher into the given map, and
 * progress is counted in contactSyncMarker on the shared facebookSyncParamsManager. onSyncFinished
 * stores the finish time under facebook_latest_sync_contact_time.
 */
package com.talletia.hub.facebook.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.talletia.hub.application.ZteApp;
import com.talletia.hub.domain.AccountInfo;
import com.talletia.hub.service.BaseContactSync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FacebookSyncAdapter extends BaseContactSync
{
    @Override
    protected final boolean canContinue()
    {
        return ZteApp.facebookSyncParamsManager.syncEnabled;
    }

    @Override
    protected final int getMarker()
    {
        return ZteApp.facebookSyncParamsManager.contactSyncMarker;
    }

    @Override
    protected final void onContactUpdated()
    {
        // Adds one per updated contact; resetMarker sets it back to 0, so it counts the contacts
        // updated since the last reset.
        ZteApp.facebookSyncParamsManager.contactSyncMarker++;
    }

    @Override
    protected final void resetMarker()
    {
        ZteApp.facebookSyncParamsManager.contactSyncMarker = 0;
    }

    @Override
    protected final void onSyncFinished()
    {
        Context context = this.context;
        long time = System.currentTimeMillis();
        SharedPreferences.Editor editor = context.getSharedPreferences("zte_social_club_session", 0).edit();
        editor.putLong("facebook_latest_sync_contact_time", time);
        editor.commit();
    }

    @Override
    protected final void loadRemoteContacts(HashMap<String, AccountInfo> phoneContacts) throws Exception
    {
        FacebookContactFetcher fetcher = new FacebookContactFetcher(context);
        // The fetcher fills phoneContacts in place; its exceptions, such as the token-expired one,
        // propagate to the base sync.
        fetcher.loadInto(phoneContacts);
    }

    @Override
    protected final List<AccountInfo> getContacts()
    {
        ArrayList<AccountInfo> list = new ArrayList<AccountInfo>();
        addLocalContacts(account, list, ZteApp.facebookSyncParamsManager, "facebook");
        return list;
    }
}
