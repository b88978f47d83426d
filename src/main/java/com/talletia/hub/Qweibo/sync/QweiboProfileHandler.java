/*
 * Opens the user profile screen for a Qweibo contact. ContactManager looks up the source id from
 * the profile data URI, which is passed as userId with accountType set to "qweibo".
 */
package com.talletia.hub.Qweibo.sync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talletia.hub.service.ContactManager;
import com.talletia.hub.service.UriHandler;
import com.talletia.main.view.activity.UserProfileActivity2;

public final class QweiboProfileHandler extends UriHandler {

    public QweiboProfileHandler() {
    }
    
    @Override
    public final void handle(Activity fromActivity, Uri profileDataUri) {
        String account = ContactManager.getSourceIdFromProfileDataUri(fromActivity, profileDataUri);
        Intent intent = new Intent(fromActivity, UserProfileActivity2.class);
        intent.putExtra("accountType", "qweibo");
        intent.putExtra("userId", account);
        fromActivity.startActivity(intent);
    }
}
