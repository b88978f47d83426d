/*
 * Opens the shared SearchActivity with accountType set to facebook; the incoming URI is not used.
 */
package com.talletia.hub.facebook.sync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talletia.hub.service.UriHandler;
import com.talletia.main.view.activity.SearchActivity;

/**
 * Open Facebook search view
 */
public final class OpenSearchAction extends UriHandler
{
    @Override
    public final void handle(Activity activity, Uri data)
    {
        // Started from the given activity, so it joins that activity's task.
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("accountType", "facebook");
        activity.startActivity(intent);
    }
}
