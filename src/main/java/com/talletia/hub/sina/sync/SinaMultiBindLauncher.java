/*
 * Opens the multi-account binding screen for Sina. The incoming URI is ignored, and a fixed Sina
 * sync string is set as the intent data instead.
 */
package com.talletia.hub.sina.sync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talletia.hub.service.UriHandler;
import com.talletia.hub.view.activity.ZteMultiBindActivity;

public final class SinaMultiBindLauncher extends UriHandler {
    @Override
    public final void handle(final Activity activity, final Uri uri) {
        Intent intent = new Intent(activity, ZteMultiBindActivity.class);
        intent.setData(Uri.parse("com.talletia.android.sync.sina"));
        activity.startActivity(intent);
    }
}
