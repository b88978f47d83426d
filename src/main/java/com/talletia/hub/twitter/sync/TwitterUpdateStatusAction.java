/*
 * Opens the status editor with the type "twitter" and no mention filled in. The URI passed in is
 * not used.
 */
package com.talletia.hub.twitter.sync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talletia.hub.service.UriHandler;
import com.talletia.main.view.activity.UpdateStatusActivity;

/**
 * 发表消息action
 *
 */
public final class TwitterUpdateStatusAction extends UriHandler {

    @Override
    public final void handle(Activity activity, Uri uri) {
        Intent intent = new Intent(activity, UpdateStatusActivity.class);
        intent.putExtra("type", "twitter");
        activity.startActivity(intent);
    }

}
