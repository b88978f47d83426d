/*
 * Opens the search screen limited to the Sina account type through the "accountType" extra; the
 * URI passed in is never read.
 */
package com.talletia.hub.sina.sync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talletia.hub.service.UriHandler;
import com.talletia.main.view.activity.SearchActivity;

public final class SinaSearchLauncher extends UriHandler {
    @Override
    public final void handle(final Activity activity, final Uri uri) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("accountType", "sina");
        activity.startActivity(intent);
    }
}
