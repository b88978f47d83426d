/*
 * Opens the search screen for Qweibo by passing accountType "qweibo"; the incoming URI is not
 * read.
 */
package com.talletia.hub.Qweibo.sync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talletia.hub.service.UriHandler;
import com.talletia.main.view.activity.SearchActivity;

public final class QweiboSearchHandler extends UriHandler {

    public QweiboSearchHandler() {
    }

    @Override
    public final void handle(Activity fromActivity, Uri uri) {
    	Intent intent = new Intent(fromActivity, SearchActivity.class);
		intent.putExtra("accountType", "qweibo");
		fromActivity.startActivity(intent);
    }
}
