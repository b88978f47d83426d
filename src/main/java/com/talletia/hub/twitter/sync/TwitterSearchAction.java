/*
 * Opens the search screen with the account type "twitter". The URI passed in is not used.
 */
package com.talletia.hub.twitter.sync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talletia.hub.service.UriHandler;
import com.talletia.main.view.activity.SearchActivity;

public final class TwitterSearchAction extends UriHandler {

	@Override
	public final void handle(Activity activity, Uri uri) {
		Intent intent = new Intent(activity, SearchActivity.class);
		intent.putExtra("accountType", "twitter");
		activity.startActivity(intent);
	}

}
