/*
 * Handles a URI action by opening ZteMultiBindActivity from the given activity.
 */
package com.talletia.hub.facebook.sync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talletia.hub.service.UriHandler;
import com.talletia.hub.view.activity.ZteMultiBindActivity;

/**
 * Open the account binding view for Facebook
 */
public final class BindAccountAction extends UriHandler
{
    @Override
    public final void handle(Activity activity, Uri data)
    {
        Intent intent = new Intent(activity, ZteMultiBindActivity.class);
        // The incoming URI is never forwarded; the bind screen always receives this same fixed
        // string as its data.
        intent.setData(Uri.parse("com.talletia.android.sync.facebook"));
        activity.startActivity(intent);
    }
}
