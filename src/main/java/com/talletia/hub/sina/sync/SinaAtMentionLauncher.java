/*
 * Handles a Sina profile URI by opening the status editor with a mention of that user already
 * filled in.
 */
package com.talletia.hub.sina.sync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talletia.hub.service.ContactManager;
import com.talletia.hub.service.UriHandler;
import com.talletia.main.view.activity.UpdateStatusActivity;

public final class SinaAtMentionLauncher extends UriHandler {
    @Override
    public final void handle(final Activity activity, final Uri uri) {
        String userId = ContactManager.getSourceIdFromProfileDataUri(
                activity, uri);
        Intent intent = new Intent(activity, UpdateStatusActivity.class);
        intent.putExtra("type", "sina");
        // The extra is built from the source id, not a display name, so an id of 12345 becomes
        // "@12345".
        intent.putExtra("atUserName", "@" + userId);
        activity.startActivity(intent);
    }
}
