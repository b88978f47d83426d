/*
 * Projection and URIs for mapping a raw contact row to its aggregate contact id, for regular and
 * for profile raw contacts.
 */
package com.talletia.hub.service;

import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;

final class ContactIdQuery {
	public static final String[] projection = new String[] {
	RawContacts._ID,
	RawContacts.CONTACT_ID
	};
	
	public static final Uri contentUri = ContactsContract.RawContacts.CONTENT_URI;
	
	public static final Uri profileContentUri = ContactsContract.Profile.CONTENT_RAW_CONTACTS_URI;
}
