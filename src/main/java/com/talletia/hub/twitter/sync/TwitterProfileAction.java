/*
 * Opens the Twitter user profile screen. The user id is looked up from the profile data URI and
 * passed along with the account type "twitter".
 */
package com.talletia.hub.twitter.sync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talletia.hub.service.ContactManager;
import com.talletia.hub.service.UriHandler;
import com.talletia.main.view.activity.UserProfileActivity2;

public  final class TwitterProfileAction extends UriHandler {

	@Override
	public final void handle(Activity activity, Uri uri) {
		String userId = ContactManager.getSourceIdFromProfileDataUri(activity,uri);
		Intent intent = new Intent(activity, UserProfileActivity2.class);
		intent.putExtra("accountType", "twitter");
		intent.putExtra("userId", userId);
		activity.startActivity(intent);

	}

}
