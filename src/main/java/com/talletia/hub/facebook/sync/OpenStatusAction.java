/*
 * Opens the shared UpdateStatusActivity for composing a Facebook status; the incoming URI is not
 * used.
 */
package com.talletia.hub.facebook.sync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talletia.hub.service.UriHandler;
import com.talletia.main.view.activity.UpdateStatusActivity;

/**
 * Open Facebook compose status view
 */
public final class OpenStatusAction extends UriHandler
{
    @Override
    public final void handle(Activity activity, Uri data)
    {
        Intent intent = new Intent(activity, UpdateStatusActivity.class);
        // The key is type here, not accountType as in the other actions.
        intent.putExtra("type", "facebook");
        activity.startActivity(intent);
    }
}
