/*
 * Supplies a Twitter contact sync with the user list and the user's own record, both requested
 * with large_pic set to "true". Whether a sync is needed comes from the shared Twitter sync
 * parameters. A 401 from the adapter shows a re-authentication notification that opens
 * TwitterAuthActivity.
 */
package com.talletia.hub.twitter.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.service.ContactLoader;
import com.talletia.hub.twitter.view.activity.TwitterAuthActivity;
import com.talletia.hub.util.MiscUtils;

import java.util.List;

public final class TwitterContactLoader extends ContactLoader {

	public TwitterContactLoader(Context context) {
		super(context);
	}

	@Override
	protected final boolean shouldSync() {
		return ZteApp.twitterSyncParamsManager.isContactSyncNeeded();
	}

	@Override
	protected final void prepare() {
	}

	@Override
	protected final List<FriendItem> fetchRemoteContacts() throws Exception {
		Bundle params = new Bundle();
		params.putString("large_pic", "true");
		List<FriendItem> twitterUsers = null;
		try {
			twitterUsers = ZteApp.getInstance().getTwitterAdapter().searchComments(params);
		} catch (Exception localException) {
			// Exceptions that are not AdapterException are rethrown unchanged.
			if (!(localException instanceof AdapterException)) {
				throw localException;
			}
			// Only code 401 triggers the notification. It is replaced by a plain Exception whose
			// message is the token-expired text. Any other AdapterException is rethrown as is.
			if (((AdapterException) localException).getErrorCode() == 401) {
				Intent localIntent = new Intent(context,
						TwitterAuthActivity.class);
				MiscUtils.showNotification(context, context.getString(R.string.reAuthenticationTwitterAccount),
				 localIntent, 3, context.getString(R.string.accessTokenExpired));
				throw new Exception(context.getString(R.string.accessTokenExpired));
			}
			throw localException;
		}
		return twitterUsers;
	}

	@Override
	protected final FriendItem fetchOwnContact() throws AdapterException {
		Bundle params = new Bundle();
		params.putString("large_pic", "true");
		// This uses the same params as the list request, and the adapter errors pass straight to
		// the caller.
		return ZteApp.getInstance().getTwitterAdapter().loadComment(params);
	}

}
