/*
 * Refreshes one Facebook contact's status messages and, on API 15 and later, its stream items,
 * under SyncHandler. syncContact checks the sync setting and session, reads the contact's feed
 * through the Facebook adapter, stores the posts on the AccountInfo and writes them via
 * ContactManager. Failures surface as AccessTokenException, with a re-sign-in notification when
 * the session or token is invalid. The marker methods keep a counter in the shared
 * facebookSyncParamsManager, and init stores the current time under
 * facebook_latest_sync_status_time.
 */
package com.talletia.hub.facebook.sync;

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
import com.talletia.hub.facebook.view.activity.FacebookAuthActivity;
import com.talletia.hub.service.ContactManager;
import com.talletia.hub.service.SyncHandler;
import com.talletia.hub.util.MiscUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * SyncHandler object for Facebook contacts
 */
public final class FacebookContactSync extends SyncHandler
{
    @Override
    public final boolean canSync()
    {
        return ZteApp.facebookSyncParamsManager.syncUpdateEnabled;
    }

    @Override
    public final int getMarker()
    {
        return ZteApp.facebookSyncParamsManager.statusSyncMarker;
    }

    @Override
    public final void resetMarker()
    {
        ZteApp.facebookSyncParamsManager.statusSyncMarker = 0;
    }

    @Override
    public final void advanceMarker()
    {
        ZteApp.facebookSyncParamsManager.statusSyncMarker++;
    }

    @Override
    public final boolean syncContact(Context context, AccountInfo contact, Account account, boolean forceSync)
    {
        boolean isUpdateSuccess;

        // A forced sync runs even when status syncing is off in the settings; otherwise false
        // means nothing was updated.
        if (!ZteApp.facebookSyncParamsManager.shouldSyncStatuses()
                && !forceSync)
        {
            return false;
        }

        if (!ZteApp.mFacebook.isSessionValid())
        {
            Intent intent = new Intent(context, FacebookAuthActivity.class);
            MiscUtils.showNotification(context, context.getString(R.string.reAuthenticationFacebookAccount), intent, 1,
                    context.getString(R.string.accessTokenExpired));

            throw new AccessTokenException(context.getString(R.string.accessTokenExpired));
        }

        List<Microblog> feeds = new ArrayList<Microblog>();

        Bundle bundle = new Bundle();

        // Builds the Graph path from the server id, e.g. id 12345 gives "12345/feed".
        bundle.putString("url", new StringBuilder(String.valueOf(contact.getServerContactId())).append("/feed").toString());
        bundle.putString("method", "GET");
        // A forced sync asks for the five newest posts, a routine one for just the latest post.
        if (forceSync)
        {
            bundle.putString("limit", "5");
        }
        else
        {
            bundle.putString("limit", "1");
        }
        bundle.putString("offset", "0");
        bundle.putString("locale", Locale.getDefault().toString());

        try
        {
            feeds = ZteApp.getInstance().getFacebookAdapter().getFeed(bundle);
        }
        catch (Exception e)
        {
            // An AdapterException other than 190 is not rethrown; feeds stays empty, so the empty
            // check below throws with the facebookFeedsEmpty message instead.
            e.printStackTrace();

            if (e instanceof AdapterException)
            {
                AdapterException exception = (AdapterException)e;
                // 190: access token no longer valid, ask the user to sign in again
                if (exception.getErrorCode() == 190)
                {
                    Intent intent = new Intent(context, FacebookAuthActivity.class);
                    MiscUtils.showNotification(context, context.getString(R.string.reAuthenticationFacebookAccount), intent, 1,
                            context.getString(R.string.accessTokenExpired));
                    throw new AccessTokenException(context.getString(R.string.accessTokenExpired));
                }
            }
            else
            {
                // Any other failure is reported with the exception's message appended to the
                // failure text.
                throw new AccessTokenException(new StringBuilder(String.valueOf(context.getString(R.string.getFacebookFeedsFailed))).append(e.getMessage()).toString());
            }
        }

        // Also reached when the request succeeded but returned no posts.
        if (feeds.isEmpty())
        {
            throw new AccessTokenException(context.getString(R.string.facebookFeedsEmpty));
        }

        contact.statuses = feeds;
        // The result of this write is what the method returns; the stream item update below does
        // not change it.
        isUpdateSuccess = ContactManager.updateStatusMessagesForRawContact(context, contact);

        // Stream items are only available from API level 15 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        {
            ContactManager.updateStreamItems(context, contact, account.name, account.type, forceSync);
        }

        return isUpdateSuccess;
    }

    @Override
    public final void init(Context context)
    {
        long time = System.currentTimeMillis();
        // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously, so the time is stored
        // before init returns.
        SharedPreferences.Editor editor = context.getSharedPreferences("zte_social_club_session", 0).edit();
        editor.putLong("facebook_latest_sync_status_time", time);
        editor.commit();
    }
}
