package com.talletia.hub.twitter.sync;

import android.content.SharedPreferences;

import com.talletia.hub.application.ZteApp;
import com.talletia.hub.domain.AccountInfo;
import com.talletia.hub.service.BaseContactSync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Contact sync for Twitter accounts. It gathers local contacts for the account, merges in the
 * remote ones through TwitterContactLoader, and continues only while syncEnabled is set. It counts
 * each updated contact in the shared contactSyncCount, and records the finish time in the session
 * preferences.
 */
public final class TwitterSyncTask extends BaseContactSync {

	@Override
	protected final List<AccountInfo> getContacts() {
		ArrayList<AccountInfo> contacts = new ArrayList<AccountInfo>();
		// Local contacts are collected through the shared Twitter sync parameters, with the source
		// tag "twitter".
		addLocalContacts(account, contacts, ZteApp.twitterSyncParamsManager,
				"twitter");
		return contacts;
	}

	@Override
	protected final void loadRemoteContacts(HashMap<String, AccountInfo> raw)
			throws Exception {
		TwitterContactLoader loader = new TwitterContactLoader(context);
		// The loader fills the passed map in place, and its exceptions pass straight to the base
		// class.
		loader.loadInto(raw);
	}

	@Override
	protected final boolean canContinue() {
		return ZteApp.twitterSyncParamsManager.syncEnabled;
	}

	@Override
	protected final int getMarker() {
		return ZteApp.twitterSyncParamsManager.contactSyncCount;
	}

	@Override
	protected final void onContactUpdated() {
		// This count is the same value that getMarker returns, and resetMarker sets it back to
		// zero.
		ZteApp.twitterSyncParamsManager.contactSyncCount++;

	}

	@Override
	protected final void resetMarker() {
		ZteApp.twitterSyncParamsManager.contactSyncCount = 0;

	}

	@Override
	protected final void onSyncFinished() {
		// The time is stored in milliseconds, and commit writes it synchronously.
		long l = System.currentTimeMillis();
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"zte_social_club_session", 0).edit();
		editor.putLong("twitter_latest_sync_contact_time", l);
		editor.commit();
	}
}
