/*
 * Starts the Facebook login for an activity, requesting a fixed list of permissions through the
 * shared ZteApp.mFacebook client. Results come back as messages on the given Handler, posted by a
 * new LoginDialogListener made on each call to authorize.
 */
package com.talletia.hub.facebook.sync;

import android.app.Activity;
import android.os.Handler;

import com.talletia.hub.application.ZteApp;

public final class FacebookAuthorizer
{
    private Activity activity;

    private Handler handler;

    /**
     * Sent unchanged on every authorize call.
     */
    String[] permissions = {
            "offline_access",
            "manage_pages",
            "read_stream", "publish_stream",
            "user_photos", "friends_photos",
            "read_requests", "manage_notifications",
            "publish_checkins", "photo_upload",
            "read_friendlists", "user_likes",
            "user_birthday", "friends_birthday",
            "user_location", "friends_location",
            "user_website", "read_mailbox"
    };

    public FacebookAuthorizer(Activity activity, Handler handler)
    {
        this.activity = activity;
        this.handler = handler;
    }

    public final void authorize()
    {
        ZteApp.mFacebook.authorize(activity,
                permissions,
                new LoginDialogListener(this, handler));
    }
}
