/*
 * Syncs the latest Sina posts of one contact into the device contact data. syncContact checks the
 * shared gating flags and the session, loads the contact's posts through the Sina adapter, and
 * writes them as status messages and, on newer Android, as stream items. A token problem raises a
 * notification that opens SinaAuthActivity and ends the call with AccessTokenException. That
 * exception must be unchecked, because syncContact declares no throws clause. The shared
 * statusSyncCount counter is the marker the caller reads, advances and resets.
 */
package com.talletia.hub.sina.sync;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.adapter.rest.core.exception.AccessTokenException;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.domain.AccountInfo;
import com.talletia.hub.service.ContactManager;
import com.talletia.hub.service.SyncHandler;
import com.talletia.hub.sina.view.activity.SinaAuthActivity;
import com.talletia.hub.util.MiscUtils;

import java.util.ArrayList;
import java.util.List;

public final class SinaStatusSyncer extends SyncHandler {

    @Override
    public final void init(final Context context) {
        // The status sync time is stamped when the handler is initialised, not when a sync
        // completes.
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "zte_social_club_session", 0).edit();
        editor.putLong("sina_latest_sync_status_time", currentTimeMillis);
        editor.commit();
    }

    @Override
    public final boolean canSync() {
        return ZteApp.sinaSyncParamsManager.syncUpdateEnabled;
    }

    @Override
    public final boolean syncContact(final Context context,
            final AccountInfo info, final Account account,
            final boolean firstSync) {
        boolean ret;

        // Runs only when the shared parameters call for a status sync or the caller passes
        // firstSync. Otherwise it returns false without any network call.
        if (ZteApp.sinaSyncParamsManager.shouldSyncStatus()
                || firstSync) {

            // An invalid session is caught before any request is made: the user is notified with a
            // re-authentication intent and the call aborts.
            if (!ZteApp.mSinaWeibo.isSessionValid()) {
                Intent intent = new Intent(context, SinaAuthActivity.class);
                MiscUtils.showNotification(context,
                        context.getString(R.string.reAuthenticationSinaAccount),
                        intent, 4,
                        context.getString(R.string.accessTokenExpired));
                throw new AccessTokenException(
                        context.getString(R.string.accessTokenExpired));
            }

            List<Microblog> statuses = new ArrayList<Microblog>();
            Bundle bundle = new Bundle();
            // A first sync asks for five posts and any later sync asks for one, so a routine pass
            // reads only the newest post.
            if (firstSync) {
                bundle.putString("count", "5");
            } else {
                bundle.putString("count", "1");
            }
            bundle.putString("uid", info.getServerContactId());
            try {
                statuses = ZteApp.getInstance().getSinaAdapter().loadUserPosts(bundle);
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof AdapterException) {
                    // Only these five adapter error codes count as an expired token. Any other
                    // AdapterException is swallowed here, statuses stays the empty list, and the
                    // check below throws the empty-statuses error instead.
                    if (((AdapterException) e).getErrorCode() == 21327
                            || ((AdapterException) e).getErrorCode() == 21332
                            || ((AdapterException) e).getErrorCode() == 21316
                            || ((AdapterException) e).getErrorCode() == 21315
                            || ((AdapterException) e).getErrorCode() == 21317) {
                        System.out.println("jxy getSinaUserLatestStatus isAccessTokenInvalid statusCode = " + ((AdapterException) e).getErrorCode());
                        Intent intent = new Intent(context, SinaAuthActivity.class);
                        MiscUtils.showNotification(context,
                                context.getString(R.string.reAuthenticationSinaAccount),
                                intent, 4,
                                context.getString(R.string.accessTokenExpired));
                        throw new AccessTokenException(
                                context.getString(R.string.accessTokenExpired));
                    }
                } else {
                    // Failures that are not adapter errors are also reported as
                    // AccessTokenException, with the original message appended to the failure
                    // text.
                    throw new AccessTokenException(
                            context.getString(R.string.getSinaWeiboStatusesFailed)
                            + e.getMessage());
                }
                
            }

            // An empty result always ends the call, so info.statuses is never set to an empty
            // list.
            if (statuses.isEmpty()) {
                throw new AccessTokenException(
                        context.getString(R.string.sinaWeiboStatusesEmpty));
            }

            info.statuses = statuses;
            // The return value reflects only the status message update; the stream item update
            // below does not change it.
            ret = ContactManager.updateStatusMessagesForRawContact(context, info);

            // Stream items are written only on API level 15 and above, where the platform's stream
            // item API exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                ContactManager.updateStreamItems(context, info, account.name,
                        account.type, firstSync);
            }
        } else {
            ret = false;
        }

        return ret;
    }

    @Override
    public final int getMarker() {
        return ZteApp.sinaSyncParamsManager.statusSyncCount;
    }

    @Override
    public final void resetMarker() {
        ZteApp.sinaSyncParamsManager.statusSyncCount = 0;
    }

    @Override
    public final void advanceMarker() {
        ZteApp.sinaSyncParamsManager.statusSyncCount++;
    }
}
