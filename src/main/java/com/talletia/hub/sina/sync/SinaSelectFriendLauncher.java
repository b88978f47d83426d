/*
 * Opens the friend selection screen with no extras, so nothing from the incoming URI or the
 * account type reaches it.
 */
package com.talletia.hub.sina.sync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talletia.hub.service.UriHandler;
import com.talletia.main.view.activity.ZteSelectFriendActivity;

public final class SinaSelectFriendLauncher extends UriHandler {
    @Override
    public final void handle(final Activity activity, final Uri uri) {
        Intent intent = new Intent(activity, ZteSelectFriendActivity.class);
        activity.startActivity(intent);
    }
}
