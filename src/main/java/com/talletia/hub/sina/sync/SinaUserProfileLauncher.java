/*
 * Opens the profile screen of the Sina user whose source id is read from a profile data URI.
 * Besides the user id and the account type, the intent carries a "chat" toolbar extra.
 */
package com.talletia.hub.sina.sync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talletia.hub.service.ContactManager;
import com.talletia.hub.service.UriHandler;
import com.talletia.main.view.activity.UserProfileActivity2;

public final class SinaUserProfileLauncher extends UriHandler {
    @Override
    public final void handle(final Activity activity, final Uri uri) {
        String userId = ContactManager.getSourceIdFromProfileDataUri(
                activity, uri);
        Intent intent = new Intent(activity, UserProfileActivity2.class);
        intent.putExtra("accountType", "sina");
        intent.putExtra("userId", userId);
        intent.putExtra("toolbar", "chat");
        activity.startActivity(intent);
    }

}
