/*
 * Opens the status composer with type "qweibo" for a new post; the incoming URI is not read.
 */
package com.talletia.hub.Qweibo.sync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talletia.hub.service.UriHandler;
import com.talletia.main.view.activity.UpdateStatusActivity;

public final class QweiboStatusUpdateHandler extends
		UriHandler {

    public QweiboStatusUpdateHandler() {
    }

    @Override
    public final void handle(Activity fromActivity, Uri uri) {
    	Intent intent = new Intent(fromActivity, UpdateStatusActivity.class);
		intent.putExtra("type", "qweibo");
		fromActivity.startActivity(intent);
    }
    
}
