package com.talletia.hub.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.talletia.hub.adapter.rest.core.exception.AccessTokenException;
import com.talletia.hub.domain.AccountInfo;

import java.util.HashMap;

public class NotifierService extends IntentService {
	public NotifierService() {
		super("NotifierService");
	}

	HashMap<String, SyncHandler> rawContactUpdaters = new NotifierMap(this);

	@Override
	protected void onHandleIntent(final Intent intent) {
		Log.i("NotifierService", "Contact opened: " + intent.getData());

		long rawContactId;
		try {
			rawContactId = ContactManager.getRawContactIdFromDataUri(this,
					intent.getData());
		} catch (Exception e) {
			return;
		}
		Uri contentUri = ContactsContract.isProfileId(rawContactId) ? ContactsContract.Profile.CONTENT_RAW_CONTACTS_URI
				: ContactsContract.RawContacts.CONTENT_URI;
		final AccountInfo rawContact = ContactManager.getRawContact(this,
				rawContactId, contentUri);
		if ("facebook".equals(rawContact.getSnsType())
				&& !ContactsContract.isProfileId(rawContactId)) {
			if (ContactManager.hasFacebookOffcialJoined(this,
					rawContact.contactId)) {
				// delete "view profile" item in contacts viewpage
				ContactManager.deleteFacebookViewProfileData(this, rawContactId);
			} else if (!ContactManager
					.hasFacebookViewProfileData(this, rawContactId)) {
				// add to contacts viewpage
				ContactManager.addFacebookViewProfileData(this,
						rawContact.getServerContactId(), rawContactId);
			}
		}
		final Account[] accounts = AccountManager.get(this)
				.getAccountsByType(rawContact.title);
		final boolean noMatchingAccounts = accounts.length == 0;
		if (noMatchingAccounts) {
			return;
		}

		String accountType = rawContact.title;
		Account[] accounts_s = AccountManager.get(this)
				.getAccountsByType(accountType);
		boolean contactsSyncEnabled = false;
		if (accounts_s.length != 0) {
			contactsSyncEnabled = ContentResolver.getSyncAutomatically(
					accounts_s[0], "com.talletia.content");
		}
		if (contactsSyncEnabled) {
			String accountType_s = rawContact.title;
			String rawContactUpdaterKey_s = rawContact.getSnsType();
			SyncHandler updater = rawContactUpdaters
					.get(rawContactUpdaterKey_s);
			Account[] updaterAccounts_s = AccountManager.get(this)
					.getAccountsByType(accountType_s);
			if (updater != null) {
				try {
					updater.syncContact(this, rawContact, updaterAccounts_s[0],
							true);
				} catch (AccessTokenException e) {
					Log.d("SyncUpdateAdapter", "raw contact "
							+ rawContact.getRawContactId()
							+ " update status Error, " + e.getMessage());
				}
			}
		}
	}
}
