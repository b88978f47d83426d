/*
 * Opens the status composer for Qweibo with the contact's account filled in as a mention.
 * ContactManager looks up the account from the profile data URI, and the code puts @ in front of
 * it, so an id of abc reaches the composer as atUserName "@abc".
 */
package com.talletia.hub.Qweibo.sync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talletia.hub.service.ContactManager;
import com.talletia.hub.service.UriHandler;
import com.talletia.main.view.activity.UpdateStatusActivity;

public final class QweiboMentionHandler extends UriHandler {

    public QweiboMentionHandler() {
    }
    
    @Override
    public final void handle(Activity fromActivity, Uri profileDataUri) {
        String account = ContactManager.getSourceIdFromProfileDataUri(fromActivity, profileDataUri);
        Intent intent = new Intent(fromActivity, UpdateStatusActivity.class);
        intent.putExtra("type", "qweibo");
        String atUserName = "@" + account;
        intent.putExtra("atUserName", atUserName);
        fromActivity.startActivity(intent);
    }

}
