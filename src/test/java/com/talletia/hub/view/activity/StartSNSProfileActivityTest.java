/*
 * Robolectric tests of what the Contacts app can open in this app. Each test writes rows through
 * the contacts provider that setUp installs with ContactsSupport. It then opens an activity with
 * an ACTION_VIEW intent on that row's URI and reads the shadow's next started intent. The
 * contact-opened test signs bob in on the StandIn server and writes carol into contacts with
 * ContactManager.updateContacts. It then runs NotifierService directly on a raw-contact URI and
 * reads back what the service wrote.
 */
package com.talletia.hub.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.StatusUpdates;
import android.provider.ContactsContract.StreamItems;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.talletia.framework.ContactsSupport;
import com.talletia.framework.StandIn;
import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.R;
import com.talletia.hub.domain.AccountInfo;
import com.talletia.hub.service.ContactManager;
import com.talletia.hub.service.NotifierService;
import com.talletia.hub.sina.view.activity.SelectSinaFriendsActivity;
import com.talletia.hub.sina.view.activity.SinaAuthActivity;
import com.talletia.hub.twitter.view.activity.StartTwitterMessagingActivity;
import com.talletia.main.model.StatusData;
import com.talletia.main.view.activity.SearchActivity;
import com.talletia.main.view.activity.UpdateStatusActivity;
import com.talletia.main.view.activity.UserProfileActivity2;
import com.talletia.main.view.activity.ZteDirectMessageActivity;
import com.talletia.main.view.activity.ZteSelectFriendActivity;
import com.talletia.main.view.activity.ZteTwitterDetailActivity;
import com.talletia.main.view.activity.ZteWeiboDetailActivity;
import com.talletia.stubs.server.Model;
import com.talletia.stubs.server.StandInServer;

import java.util.Collections;

/**
 * What the Contacts app opens of this app: a contact's action rows (by action code), a stream
 * item, Twitter messaging, and the notifier service when a contact is viewed.
 */
@RunWith(ZteTestRunner.class)
public class StartSNSProfileActivityTest {

    /**
     * MIME type of the action rows. profileRow stores the action code in DATA4 and "42" in DATA1,
     * and "42" is the value the expected extras below are built from.
     */
    private static final String PROFILE = "vnd.android.cursor.item/vnd.com.zte.android.profile";

    private Context app;

    @Before
    public void setUp() {
        ContactsSupport.install();
        // Application context used for every provider call and intent in this class.
        app = RuntimeEnvironment.getApplication();
    }

    /** Each action code 1 to 27, with the screen and the extra telling its network or action. */
    @Test
    public void each_action_code_opens_its_screen() {
        // Each row is: the code, the activity expected or null, the name of the extra to check
        // ("data" for the intent's data string, null for nothing), and the expected value. Code 7
        // is left out because it opens nothing and is checked after the loop. Codes 17 to 20
        // expect the same data as codes 13 to 16.
        Object[][] codes = {
            { 1, UserProfileActivity2.class, "accountType", "facebook" },
            { 2, UserProfileActivity2.class, "accountType", "twitter" },
            { 3, UserProfileActivity2.class, "accountType", "qweibo" },
            { 4, UserProfileActivity2.class, "accountType", "sina" },
            { 5, UpdateStatusActivity.class, "type", "facebook" },
            { 6, UpdateStatusActivity.class, "type", "twitter" },
            { 8, null, "data", "http://3g.163.com/t/42" },
            { 9, UpdateStatusActivity.class, "type", "sina" },
            { 10, UpdateStatusActivity.class, "type", "qweibo" },
            { 11, ZteDirectMessageActivity.class, "userId", "42" },
            { 12, ZteSelectFriendActivity.class, null, null },
            { 13, ZteMultiBindActivity.class, "data", "com.talletia.android.sync.facebook" },
            { 14, ZteMultiBindActivity.class, "data", "com.talletia.android.sync.twitter" },
            { 15, ZteMultiBindActivity.class, "data", "com.talletia.android.sync.tencent" },
            { 16, ZteMultiBindActivity.class, "data", "com.talletia.android.sync.sina" },
            { 17, ZteMultiBindActivity.class, "data", "com.talletia.android.sync.facebook" },
            { 18, ZteMultiBindActivity.class, "data", "com.talletia.android.sync.twitter" },
            { 19, ZteMultiBindActivity.class, "data", "com.talletia.android.sync.tencent" },
            { 20, ZteMultiBindActivity.class, "data", "com.talletia.android.sync.sina" },
            { 21, UpdateStatusActivity.class, "atUserName", "@42" },
            { 22, UpdateStatusActivity.class, "atUserName", "@42" },
            { 23, UpdateStatusActivity.class, "atUserName", "@42" },
            { 24, SearchActivity.class, "accountType", "facebook" },
            { 25, SearchActivity.class, "accountType", "twitter" },
            { 26, SearchActivity.class, "accountType", "qweibo" },
            { 27, SearchActivity.class, "accountType", "sina" },
        };
        // One Sina raw contact serves every code. Code 1 still expects "facebook", which shows
        // that the network comes from the code and not from the raw contact's account type.
        long rawId = rawContact("com.talletia.android.sync.sina", "42");
        for (Object[] code : codes) {
            // Each pass inserts its own data row carrying that code and launches a new activity on
            // the row's URI.
            Activity start = open(StartSNSProfileActivity.class, profileRow(rawId, code[0].toString()));
            Intent opened = shadowOf(start).getNextStartedActivity();
            String what = "code " + code[0];
            assertTrue(what, start.isFinishing());
            // Null is mapped to null on both sides. Code 8 therefore passes only when the opened
            // intent has no explicit component.
            assertEquals(what, code[1] == null ? null : ((Class<?>) code[1]).getName(),
                    opened.getComponent() == null ? null : opened.getComponent().getClassName());
            // For code 13, the data string must equal "com.talletia.android.sync.facebook". For
            // code 11, the "userId" extra must equal "42".
            if ("data".equals(code[2])) {
                assertEquals(what, code[3], opened.getDataString());
            } else if (code[2] != null) {
                assertEquals(what, code[3], opened.getStringExtra((String) code[2]));
            }
        }
        // Code 7 has no action: an error toast, nothing opened.
        Activity start = open(StartSNSProfileActivity.class, profileRow(rawId, "7"));
        assertNull(shadowOf(start).getNextStartedActivity());
        assertEquals(app.getString(R.string.handleFileError), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stream_items_open_their_status_and_twitter_messaging_forwards() {
        // streamItem stores the network in SYNC3 and the status id in SYNC4. The activity chooses
        // the detail screen from those two columns.
        long rawId = rawContact("com.talletia.android.sync.twitter", "42");
        Intent opened = shadowOf(open(StartStreamItemActivity.class, streamItem(rawId, "twitter", "777")))
                .getNextStartedActivity();
        assertEquals(ZteTwitterDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("twitter", opened.getStringExtra("accountType"));
        // The status id "777" comes back as the id of the StatusData passed in the "weiboinfo"
        // extra.
        assertEquals("777", ((StatusData) opened.getSerializableExtra("weiboinfo")).id);
        opened = shadowOf(open(StartStreamItemActivity.class, streamItem(rawId, "tencent", "778")))
                .getNextStartedActivity();
        assertEquals(ZteWeiboDetailActivity.class.getName(), opened.getComponent().getClassName());
        // SYNC3 "tencent" is mapped to the accountType extra "qweibo".
        assertEquals("qweibo", opened.getStringExtra("accountType"));
        opened = shadowOf(open(StartStreamItemActivity.class, streamItem(rawId, "netease", "779")))
                .getNextStartedActivity();
        // For this type, the status id 779 ends the URL the intent views, and no component is
        // checked.
        assertEquals("http://3g.163.com/t/reply_thread/779", opened.getDataString());

        // The messaging activity is opened with no row at all and forwards to a fixed data string.
        opened = shadowOf(open(StartTwitterMessagingActivity.class, null)).getNextStartedActivity();
        assertEquals("twitter://messages", opened.getDataString());
    }

    @Test
    public void opening_a_contact_refreshes_its_status_and_adds_the_facebook_profile_row() {
        StandInServer server = StandIn.server();
        server.addUser("sina", "1234567890", "hub_official");
        Model.User bob = server.addUser("sina", "bob");
        Model.User carol = server.addUser("sina", "carol");
        bob.following.add(carol.id);
        server.signInAs("sina", "bob");
        Robolectric.buildActivity(SinaAuthActivity.class, new Intent(app, SinaAuthActivity.class)).setup();
        StandIn.open(SelectSinaFriendsActivity.class);
        Account account = AccountManager.get(app).getAccountsByType("com.talletia.android.sync.sina")[0];
        // Built with only the name and carol's server id. updateContacts writes her as a raw
        // contact under the account, and getLocalContact finds that contact again by the same id.
        AccountInfo bound = new AccountInfo("carol", null, null, null, null, null, null, null, false, carol.id, 0, 0,
                false);
        bound.setSnsType("sina");
        ContactManager.updateContacts(app, account, Collections.singletonList(bound), 0L, 0L);
        // The post is made after binding, so it is the only status the service can fetch for
        // carol.
        server.post(carol, "seen when opened");

        // Status sync off: opening the contact fetches nothing.
        long sinaRaw = ContactManager.getLocalContact(app, account.type, carol.id).getRawContactId();
        // Sync is switched off only for the "com.talletia.content" authority. The zero count then
        // shows that the service checks this flag before fetching.
        ContentResolver.setSyncAutomatically(account, "com.talletia.content", false);
        notifyOpened(sinaRaw);
        assertEquals(0, count(StatusUpdates.CONTENT_URI, null));
        ContentResolver.setSyncAutomatically(account, "com.talletia.content", true);
        notifyOpened(sinaRaw);
        // The first StatusUpdates row must hold the text carol posted.
        try (Cursor status = app.getContentResolver().query(StatusUpdates.CONTENT_URI,
                new String[] { StatusUpdates.STATUS }, null, null, null)) {
            assertTrue(status.moveToFirst());
            assertEquals("seen when opened", status.getString(0));
        }

        // A Facebook friend gets a "view profile" row, once.
        long facebookRaw = rawContact("com.talletia.android.sync.facebook", "55");
        // The service is notified twice but exactly one row with DATA4 '1' is counted, so a second
        // open adds no duplicate row.
        notifyOpened(facebookRaw);
        notifyOpened(facebookRaw);
        assertEquals(1, count(Data.CONTENT_URI, Data.RAW_CONTACT_ID + "=" + facebookRaw + " AND " + Data.DATA4 + "='1'"));
    }

    /**
     * Runs the service's handleIntent synchronously on the test thread, so its writes can be read
     * as soon as the call returns.
     */
    private void notifyOpened(long rawId) {
        Intent intent = new Intent(app, NotifierService.class)
                .setData(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawId));
        Robolectric.buildIntentService(NotifierService.class, intent).create().handleIntent();
    }

    /**
     * setup() drives the activity through create, start and resume before the test reads it.
     */
    private Activity open(Class<? extends Activity> type, Uri data) {
        return Robolectric.buildActivity(type, new Intent(Intent.ACTION_VIEW, data, app, type)).setup().get();
    }

    /**
     * ACCOUNT_NAME is always "bob". SYNC4 gets the text after the last dot:
     * "com.talletia.android.sync.facebook" gives "facebook". A type with no dot gives index -1 + 1
     * = 0, so the whole string is stored.
     */
    private long rawContact(String accountType, String sourceId) {
        ContentValues values = new ContentValues();
        values.put(RawContacts.ACCOUNT_NAME, "bob");
        values.put(RawContacts.ACCOUNT_TYPE, accountType);
        values.put(RawContacts.SOURCE_ID, sourceId);
        values.put(RawContacts.SYNC4, accountType.substring(accountType.lastIndexOf('.') + 1));
        return ContentUris.parseId(app.getContentResolver().insert(RawContacts.CONTENT_URI, values));
    }

    /**
     * The returned URI of the new data row becomes the launch intent's data.
     */
    private Uri profileRow(long rawId, String code) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawId);
        values.put(Data.MIMETYPE, PROFILE);
        values.put(Data.DATA1, "42");
        values.put(Data.DATA4, code);
        return app.getContentResolver().insert(Data.CONTENT_URI, values);
    }

    /**
     * Every item gets the same text and a timestamp of 1. Only SYNC3 and SYNC4 differ, and those
     * decide the target.
     */
    private Uri streamItem(long rawId, String type, String statusId) {
        ContentValues values = new ContentValues();
        values.put(StreamItems.RAW_CONTACT_ID, rawId);
        values.put(StreamItems.TEXT, "a status");
        values.put(StreamItems.TIMESTAMP, 1L);
        values.put(StreamItems.SYNC3, type);
        values.put(StreamItems.SYNC4, statusId);
        return app.getContentResolver().insert(StreamItems.CONTENT_URI, values);
    }

    /**
     * A null where clause counts every row. try-with-resources closes the cursor.
     */
    private int count(Uri uri, String where) {
        try (Cursor c = app.getContentResolver().query(uri, null, where, null, null)) {
            return c.getCount();
        }
    }
}
