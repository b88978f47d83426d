/*
 * Checks that ContactListLoader orders local contacts by pinyin initial and puts a contact joined
 * to a Sina raw contact first under '#'. rawContact inserts a raw contact with a structured name,
 * and an AggregationExceptions update joins one local contact to the Sina one before the loader is
 * called directly on the test thread.
 */
package com.talletia.hub.task;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract.AggregationExceptions;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.talletia.framework.ContactsSupport;
import com.talletia.framework.ZteTestRunner;
import com.talletia.main.model.ContactEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(ZteTestRunner.class)
public class ContactListLoaderTest {

    /**
     * Account type given to the loader and set on the friend's raw contact.
     */
    private static final String SINA = "com.talletia.android.sync.sina";

    /**
     * Local contacts come sorted by their pinyin initials; one joined to a raw contact of the
     * account's network is indexed under '#' and sorts first.
     */
    @Test
    public void sortsLocalContactsByPinyinWithLinkedOnesUnderHash() throws Exception {
        ContactsSupport.install();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        rawContact(resolver, null, "赵六");
        rawContact(resolver, null, "Li Si");
        long linked = rawContact(resolver, null, "张三");
        rawContact(resolver, null, "Wang Wu");
        // The network raw contact's name differs from the local one, so only the join below links
        // the two.
        long friend = rawContact(resolver, SINA, "Zhang San");
        ContentValues join = new ContentValues();
        // TYPE_KEEP_TOGETHER makes the provider aggregate both raw contacts into one contact.
        join.put(AggregationExceptions.TYPE, AggregationExceptions.TYPE_KEEP_TOGETHER);
        join.put(AggregationExceptions.RAW_CONTACT_ID1, linked);
        join.put(AggregationExceptions.RAW_CONTACT_ID2, friend);
        resolver.update(AggregationExceptions.CONTENT_URI, join, null, null);

        @SuppressWarnings("unchecked")
        List<ContactEntry> entries = (List<ContactEntry>) new ContactListLoader(SINA,
                new Handler(Looper.getMainLooper())).call();

        List<String> order = new ArrayList<String>();
        for (ContactEntry entry : entries) {
            order.add(entry.indexLetter + " " + entry.name);
        }
        // 张三 comes first under '#' although its initial is Z; 赵六 (zhao) files under Z after Li Si
        // and Wang Wu.
        assertEquals("[# 张三, L Li Si, W Wang Wu, Z 赵六]", order.toString());
    }

    private static long rawContact(ContentResolver resolver, String accountType, String name) {
        ContentValues raw = new ContentValues();
        raw.put(RawContacts.ACCOUNT_TYPE, accountType);
        // Local rows get null for both account columns, and network rows get the name friend.
        raw.put(RawContacts.ACCOUNT_NAME, accountType == null ? null : "friend");
        Uri uri = resolver.insert(RawContacts.CONTENT_URI, raw);
        ContentValues row = new ContentValues();
        row.put(Data.RAW_CONTACT_ID, ContentUris.parseId(uri));
        row.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        row.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(Data.CONTENT_URI, row);
        // The raw contact id parsed from the insert URI is the id that AggregationExceptions
        // takes.
        return ContentUris.parseId(uri);
    }
}
