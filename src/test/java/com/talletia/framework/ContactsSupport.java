package com.talletia.framework;

import android.provider.ContactsContract;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import com.talletia.stubs.ContactsProviderStub;

/**
 * Puts the Contacts provider stand-in under com.android.contacts, which Robolectric lacks, with a
 * fresh empty database.
 */
public final class ContactsSupport {

    public static ContactsProviderStub install() {
        ContactsProviderStub provider = ContactsProviderStub.create(RuntimeEnvironment.getApplication());
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, provider);
        return provider;
    }
}
