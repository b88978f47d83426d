/*
 * Syncs a Twitter contact's recent posts into the contact's status messages. On Android 4.0.3 and
 * later it also writes them as stream items. The sync runs only when status sync is needed or
 * forced, and failures are reported as AccessTokenException. init stores the start time in the
 * session preferences. The marker methods read, reset and increment the shared statusSyncCount.
 */
package com.talletia.hub.twitter.sync;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.adapter.rest.core.exception.AccessTokenException;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.domain.AccountInfo;
import com.talletia.hub.service.ContactManager;
import com.talletia.hub.service.SyncHandler;
import com.talletia.hub.twitter.view.activity.TwitterAuthActivity;
import com.talletia.hub.util.MiscUtils;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Paging;

public final class TwitterStatusSyncTask extends SyncHandler {

	@Override
	public final void init(Context context) {
		long l = System.currentTimeMillis();
		// Mode 0 is private, and commit writes the start time before init returns.
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"zte_social_club_session", 0).edit();
		editor.putLong("twitter_latest_sync_status_time", l);
		editor.commit();
	}

	@Override
	public final boolean canSync() {
		return ZteApp.twitterSyncParamsManager.syncUpdateEnabled;
	}

	@Override
	public final boolean syncContact(Context context, AccountInfo contact,
			Account account, boolean forceSync) {
		boolean update = false;
		// When the sync is neither needed nor forced, nothing is fetched and false is returned.
		if (ZteApp.twitterSyncParamsManager.isStatusSyncNeeded() || forceSync) {
			List<Microblog> statuses = new ArrayList<Microblog>();
			Bundle params = new Bundle();
			params.putString("userId", contact.getServerContactId());
			if (forceSync) {
				// twitter4j Paging(page, count) requests page 1. A forced sync asks for 5 posts,
				// and a regular sync asks for only the latest one.
				params.putSerializable("page", new Paging(1,5));
			} else {
				params.putSerializable("page", new Paging(1,1));
			}
			try {
				statuses = ZteApp.getInstance().getTwitterAdapter()
						.loadUserPosts(params);
			} catch (Exception localException) {
				localException.printStackTrace();

				// An error that is not an AdapterException becomes an AccessTokenException whose
				// message is the failure text plus the original message.
				if (!(localException instanceof AdapterException)) {
					throw new AccessTokenException(
							context.getString(R.string.getTweetsFailed)
									+ localException.getMessage());
				}
				// A 401 posts the re-authentication notification before it throws. Any other
				// AdapterException is only printed. statuses then stays as the empty list, and the
				// check below throws with the empty-tweets message.
				if (((AdapterException) localException).getErrorCode() == 401) {
					Intent intent = new Intent(context, TwitterAuthActivity.class);
					MiscUtils.showNotification(context, 
							context.getString(R.string.reAuthenticationTwitterAccount),
							intent,
									3,
							context.getString(R.string.accessTokenExpired));
					throw new AccessTokenException(
							context.getString(R.string.accessTokenExpired));
				}
			}
			if (statuses.isEmpty()) {
				throw new AccessTokenException(
						context.getString(R.string.tweetsEmpty));
			}
			contact.statuses = statuses;
			// The method returns the result of the status-message update. The stream-item write
			// does not affect the return value.
			update = ContactManager.updateStatusMessagesForRawContact(
					context, contact);
			// Stream items exist from API level 15, so older devices get only the status messages.
			if (Build.VERSION.SDK_INT >= 15) {
				ContactManager.updateStreamItems(context, contact,
						account.name, account.type, forceSync);
			}
		}
		return update;
	}

	@Override
	public final int getMarker() {
		return ZteApp.twitterSyncParamsManager.statusSyncCount;
	}

	@Override
	public final void resetMarker() {
		ZteApp.twitterSyncParamsManager.statusSyncCount = 0;
	}

	@Override
	public final void advanceMarker() {
		ZteApp.twitterSyncParamsManager.statusSyncCount += 1;
	}

}
