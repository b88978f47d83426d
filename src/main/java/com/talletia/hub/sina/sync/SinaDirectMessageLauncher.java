/*
 * Opens a direct message screen for the Sina user named in a profile data URI.
 */
package com.talletia.hub.sina.sync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talletia.hub.service.ContactManager;
import com.talletia.hub.service.UriHandler;
import com.talletia.main.view.activity.ZteDirectMessageActivity;

public final class SinaDirectMessageLauncher extends UriHandler {
    @Override
    public final void handle(final Activity activity, final Uri uri) {
        // The id and the display name come from the same URI through two separate lookups. They
        // are passed as "userId" and "userName" extras, with the account type set to "sina".
        String userId = ContactManager.getSourceIdFromProfileDataUri(activity,
                uri);
        String userName = ContactManager.getDisplayNameFromProfileDataUri(
                activity, uri);
        Intent intent = new Intent(activity, ZteDirectMessageActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        intent.putExtra("accountType", "sina");
        activity.startActivity(intent);
    }
    
}
