/*
 * Opens a Netease user's mobile profile page in a viewer. It gets the user's source id from the
 * contact profile data URI through ContactManager, appends it to the Netease profile address and
 * starts ACTION_VIEW.
 */
package com.talletia.hub.netease.sync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talletia.hub.service.ContactManager;
import com.talletia.hub.service.UriHandler;

/**
 * 打开Netease用户详细页面的Handler
 */
public final class NeteaseProfileOpener extends UriHandler {

    @Override
    public final void handle(final Activity activity, final Uri uri) {
        String id = ContactManager.getSourceIdFromProfileDataUri(activity, uri);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://3g.163.com/t/" + id)));
    }
}
