package com.talletia.hub.sina.sync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talletia.hub.service.UriHandler;
import com.talletia.main.view.activity.UpdateStatusActivity;

public final class SinaUpdateStatusLauncher extends UriHandler {
    @Override
    public final void handle(final Activity activity, final Uri uri) {
        Intent intent = new Intent(activity, UpdateStatusActivity.class);
        // Opens the shared compose screen set to Sina.
        intent.putExtra("type", "sina");
        activity.startActivity(intent);
    }
}
