/*
 * Opens the status editor for Twitter with a mention already filled in. The user id is taken from
 * the profile data URI and prefixed with "@", so id abc becomes "@abc".
 */
package com.talletia.hub.twitter.sync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talletia.hub.service.ContactManager;
import com.talletia.hub.service.UriHandler;
import com.talletia.main.view.activity.UpdateStatusActivity;

public final class TwitterMentionAction extends UriHandler {

	@Override
	public final void handle(Activity activity, Uri uri) {
		String userId = ContactManager.getSourceIdFromProfileDataUri(activity,
				uri);
		Intent intent = new Intent(activity, UpdateStatusActivity.class);
		intent.putExtra("type", "twitter");
		intent.putExtra("atUserName", "@" + userId);
		activity.startActivity(intent);

	}

}
