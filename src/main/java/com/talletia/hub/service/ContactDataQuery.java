package com.talletia.hub.service;

import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

/**
 * Columns and Uri for reading contact data rows, together with the data row id and source id of
 * each row.
 */
final class ContactDataQuery {  
	public static final String[] projection = new String[] {
	RawContacts._ID,
	RawContacts.SOURCE_ID,
	Data.MIMETYPE,
	Data.DATA1,
	Data.DATA2,
	Data.DATA3,
	Data.DATA15,
	Data.SYNC1
	};
	
	public static final Uri contentUri = ContactsContract.Data.CONTENT_URI;
}
