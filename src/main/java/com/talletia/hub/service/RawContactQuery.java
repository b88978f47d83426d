/*
 * Raw contact columns, including the dirty, deleted and version flags, read through a URI that
 * sets CALLER_IS_SYNCADAPTER to true.
 */
package com.talletia.hub.service;

import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;

final class RawContactQuery {
	public static final String[] projection = new String[] {
	RawContacts._ID,
	RawContacts.SOURCE_ID,
	RawContacts.DIRTY,
	RawContacts.DELETED,
	RawContacts.VERSION
	};
	
	public static final Uri contentUri = RawContacts.CONTENT_URI.buildUpon()
			.appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
			.build();
}
