package com.talletia.framework;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Profile;
import android.provider.ContactsContract.RawContacts;

import android.provider.ContactsContract;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import com.talletia.stubs.ContactsProviderStub;

/**
 * Puts the Contacts provider stand-in under com.android.contacts, which Robolectric lacks, with a
 * fresh empty database.
 */
public final class ContactsSupport {

    /**
     * Each call creates a new stub and replaces the one registered before, so no rows carry over.
     */
    public static ContactsProviderStub install() {
        ContactsProviderStub provider = ContactsProviderStub.create(RuntimeEnvironment.getApplication());
        // Registering under ContactsContract.AUTHORITY makes every Contacts URI the app queries
        // reach this stub.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, provider);
        return provider;
    }

    /** The id of the (non-profile) raw contact with that source id, or 0. */
    public static long rawContactId(String sourceId) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(RawContacts.CONTENT_URI,
                new String[] { RawContacts._ID }, RawContacts.SOURCE_ID + "=?", new String[] { sourceId }, null)) {
            // Only the first match is read when several raw contacts share the source id.
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    /** Whether the profile has a raw contact with that source id. */
    public static boolean hasProfile(String sourceId) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Profile.CONTENT_RAW_CONTACTS_URI, new String[] { RawContacts._ID }, RawContacts.SOURCE_ID + "=?",
                new String[] { sourceId }, null)) {
            return c.moveToFirst();
        }
    }

    /** The display name in the structured-name row of the raw contact with that source id. */
    public static String name(String sourceId) {
        // The raw contact id is put into the SQL as a number, and an unknown source id looks up
        // raw contact 0. The MIME type is bound, so only the structured-name row is read.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Data.CONTENT_URI,
                new String[] { StructuredName.DISPLAY_NAME },
                Data.RAW_CONTACT_ID + "=" + rawContactId(sourceId) + " AND " + Data.MIMETYPE + "=?",
                new String[] { StructuredName.CONTENT_ITEM_TYPE }, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
