/*
 * Supplies the Facebook parts of a ContactLoader run: the sync switch, a session check, the friend
 * list and the user's own profile, all through the shared ZteApp client and Facebook adapter. An
 * invalid session in prepare, or adapter error 190 while fetching friends, posts a notification
 * that opens FacebookAuthActivity and then throws, so the load stops with the token-expired
 * message.
 */
package com.talletia.hub.facebook.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.facebook.view.activity.FacebookAuthActivity;
import com.talletia.hub.service.ContactLoader;
import com.talletia.hub.util.MiscUtils;

import java.util.List;
import java.util.Locale;

public final class FacebookContactFetcher extends ContactLoader
{
    @Override
    protected final boolean shouldSync()
    {
        return ZteApp.facebookSyncParamsManager.shouldSyncContacts();
    }

    @Override
    protected final void prepare() throws Exception
    {
        // Without a valid session the adapter calls would fail, so the user is pointed to sign-in
        // here and the throw stops this step.
        if (!ZteApp.mFacebook.isSessionValid())
        {
            Intent intent = new Intent(context, FacebookAuthActivity.class);
            MiscUtils.showNotification(context, context.getString(R.string.reAuthenticationFacebookAccount), intent, 1,
                    context.getString(R.string.accessTokenExpired));

            throw new Exception(context.getString(R.string.accessTokenExpired));
        }
    }

    @Override
    protected final List<FriendItem> fetchRemoteContacts() throws Exception
    {
        // Passed empty, so getFriends runs with no extra request options.
        Bundle params = new Bundle();

        try
        {
            return ZteApp.getInstance().getFacebookAdapter().getFriends(params);
        }
        catch (Exception e)
        {
            if (e instanceof AdapterException)
            {
                AdapterException exception = (AdapterException)e;
                // 190: access token no longer valid, ask the user to sign in again
                if (exception.getErrorCode() == 190)
                {
                    Intent intent = new Intent(context, FacebookAuthActivity.class);
                    MiscUtils.showNotification(context, context.getString(R.string.reAuthenticationFacebookAccount), intent, 1,
                            context.getString(R.string.accessTokenExpired));

                    throw new Exception(context.getString(R.string.accessTokenExpired));
                }
                else
                {
                    // Other adapter errors pass through unchanged to the caller.
                    throw e;
                }
            }
            else
            {
                throw e;
            }
        }
    }

    @Override
    protected final FriendItem fetchOwnContact() throws AdapterException
    {
        // Requests the signed-in user ("me") with only name and picture, a large picture flag, and
        // the device locale, e.g. en_US.
        Bundle params = new Bundle();
        params.putString("url", "me");
        params.putString("method", "GET");
        params.putString("fields", "name, picture");
        params.putString("large_pic", "true");
        params.putString("locale", Locale.getDefault().toString());

        return ZteApp.getInstance().getFacebookAdapter().getProfile(params);
    }

    public FacebookContactFetcher(Context context)
    {
        // ContactLoader keeps this context, and the methods above use it for strings and
        // notifications.
        super(context);
    }
}
