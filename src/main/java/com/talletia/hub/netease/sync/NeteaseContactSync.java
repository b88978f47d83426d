/*
 * Syncs one Netease contact's recent posts into its status messages and, on API 15 and above, its
 * stream items. syncContact returns false unless a status sync is due or a full sync is asked for,
 * and throws AccessTokenException when the session is invalid, when the request fails, or when no
 * posts come back. canSync follows syncUpdateEnabled. The marker methods read, reset and increment
 * the shared statusSyncCount in neteaseSyncParamsManager.
 */
package com.talletia.hub.netease.sync;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.adapter.rest.core.exception.AccessTokenException;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.domain.AccountInfo;
import com.talletia.hub.netease.view.activity.NeteaseAuthActivity;
import com.talletia.hub.service.ContactManager;
import com.talletia.hub.service.SyncHandler;
import com.talletia.hub.util.MiscUtils;

import java.util.ArrayList;
import java.util.List;

public final class NeteaseContactSync extends SyncHandler {

    @Override
    public final void init(final Context context) {
        // nothing to do here
    }

    @Override
    public final boolean canSync() {
        return ZteApp.neteaseSyncParamsManager.syncUpdateEnabled;
    }

    @Override
    public final boolean syncContact(final Context context, final AccountInfo info,
            final Account account, final boolean fullSync) {
        // With no sync due and fullSync false, this returns false before any session check or
        // network call.
        if (!ZteApp.neteaseSyncParamsManager.isStatusSyncDue() && !fullSync) {
            return false;
        }
        boolean ok = ZteApp.mNeteaseWeibo.isSessionValid();
        if (!ok) {
            Intent intent = new Intent(context, NeteaseAuthActivity.class);
            MiscUtils.showNotification(context, context
                    .getString(R.string.reAuthenticationNeteaseAccount), intent,
                    5, context
                            .getString(R.string.accessTokenExpired));
            throw new AccessTokenException(context.getString(R.string.accessTokenExpired));
        }
        List<Microblog> microblogs = new ArrayList<Microblog>();
        Bundle parameters = new Bundle();
        boolean changed = false;
        // A full sync asks for 5 posts and an incremental one for 1.
        if (fullSync) {
            parameters.putString("reqnum", "5");
        } else {
            parameters.putString("reqnum", "1");
        }
        parameters.putString("uid", info.getServerContactId());
        try {
            microblogs = ZteApp.getInstance().getNeteaseAdapter().loadUserPosts(parameters);
        } catch (Exception e) {
            e.printStackTrace();
            // An AdapterException with a code other than 11401 is not rethrown: microblogs is
            // still the empty list from above, so the empty check below throws
            // neteaseWeiboStatusesEmpty.
            if (e instanceof AdapterException) {
                AdapterException exception = (AdapterException) e;
                // 11401: 访问令牌失效，需要重新授权
                if (exception.getErrorCode() == 11401) {
                    Intent intent = new Intent(context, NeteaseAuthActivity.class);
                    MiscUtils.showNotification(context, context
                            .getString(R.string.reAuthenticationNeteaseAccount), intent,
                            5, context
                                    .getString(R.string.accessTokenExpired));
                    throw new AccessTokenException(context
                            .getString(R.string.accessTokenExpired));
                }
            } else {
                // Non-adapter failures are also reported as AccessTokenException, with the cause's
                // message appended to the status-failure text.
                throw new AccessTokenException(context.getString(R.string.getNeteaseWeiboStatusesFailed) + e.getMessage());
            }
        }
        // An empty result is treated as a failure, so a contact with no posts ends the sync with
        // an exception rather than a false return.
        if (microblogs.isEmpty()) {
            throw new AccessTokenException(context.getString(R.string.neteaseWeiboStatusesEmpty));
        }
        info.statuses = microblogs;
        // The return value reflects only the status-message update; stream item changes below do
        // not affect it.
        changed = ContactManager.updateStatusMessagesForRawContact(context, info);
        // Stream items are written only on API 15 (ICE_CREAM_SANDWICH_MR1) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            ContactManager.updateStreamItems(context, info, account.name, account.type, fullSync);
        }
        
        return changed;
    }

    @Override
    public final int getMarker() {
        return ZteApp.neteaseSyncParamsManager.statusSyncCount;
    }

    @Override
    public final void resetMarker() {
        ZteApp.neteaseSyncParamsManager.statusSyncCount = 0;
    }

    @Override
    public final void advanceMarker() {
        ZteApp.neteaseSyncParamsManager.statusSyncCount++;
    }
}
