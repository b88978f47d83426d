/*
 * Opens the multi-account bind screen for the Tencent sync by setting a fixed data URI on the
 * intent; the incoming URI is not read.
 */
package com.talletia.hub.Qweibo.sync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talletia.hub.service.UriHandler;
import com.talletia.hub.view.activity.ZteMultiBindActivity;

public final class QweiboBindHandler extends UriHandler {
	public QweiboBindHandler() {
	}

	@Override
	public final void handle(Activity fromActivity, Uri uri) {
		Intent intent = new Intent(fromActivity, ZteMultiBindActivity.class);
		intent.setData(Uri.parse("com.talletia.android.sync.tencent"));
		fromActivity.startActivity(intent);
	}

}
