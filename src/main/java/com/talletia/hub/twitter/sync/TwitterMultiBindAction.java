/*
 * Opens the multi-bind screen for the Twitter account type. The incoming URI is ignored, and the
 * data is set to the account type string parsed as a URI.
 */
package com.talletia.hub.twitter.sync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talletia.hub.service.UriHandler;
import com.talletia.hub.view.activity.ZteMultiBindActivity;

public final class TwitterMultiBindAction extends UriHandler {

	@Override
	public final void handle(Activity activity, Uri uri) {
		Intent intent = new Intent(activity, ZteMultiBindActivity.class);
		intent.setData(Uri.parse("com.talletia.android.sync.twitter"));
		activity.startActivity(intent);
	}

}
