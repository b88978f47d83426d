/*
 * Runs binding and unbinding for AccountOptionActivity and SyncAvatarAccountOptionActivity through
 * a single helper, bindAndUnbind. setUp signs bob in to Sina following carol and dave, then
 * inserts a local contact, Carol Local, whose contact id each screen receives as the contactId
 * extra. The helper taps the first account row, drives the SingleBindActivity it starts to pick
 * carol, and checks the toast and that carol's Sina raw contact joined the local contact. It then
 * reopens the screen, unbinds through the row's button and confirm dialog, and checks that the raw
 * contact is deleted and the row reset.
 */
package com.talletia.hub.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.talletia.framework.ContactsSupport;
import com.talletia.framework.StandIn;
import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.R;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.dataaccess.FriendsDao;
import com.talletia.hub.service.ContactManager;
import com.talletia.hub.sina.view.activity.SelectSinaFriendsActivity;
import com.talletia.hub.sina.view.activity.SinaAuthActivity;
import com.talletia.stubs.server.Model;
import com.talletia.stubs.server.StandInServer;

/**
 * A contact's own account options, as the Contacts app opens them with its contact id: the Sina
 * row picks a friend on the single-bind screen and joins it to the contact; the row's unbind
 * button splits it off again. Both option screens do this.
 */
@RunWith(ZteTestRunner.class)
public class AccountOptionActivityTest {

    /**
     * Account type used to find carol's raw contact after binding.
     */
    private static final String SINA = "com.talletia.android.sync.sina";

    private Context app;
    private Model.User carol;
    /**
     * Aggregate contact id of Carol Local, not a raw contact id.
     */
    private long contactId;

    @Before
    public void setUp() {
        ContactsSupport.install();
        // The friends cache outlives a test run in this process: start, as a new device, without one.
        FriendsDao.getInstance().deleteFriends("sina");
        StandInServer server = StandIn.server();
        app = RuntimeEnvironment.getApplication();
        server.addUser("sina", "1234567890", "hub_official");
        Model.User bob = server.addUser("sina", "bob");
        carol = server.addUser("sina", "carol");
        bob.following.add(carol.id);
        // dave makes the picker hold more than one friend, so the helper has to search for carol.
        bob.following.add(server.addUser("sina", "dave").id);
        server.signInAs("sina", "bob");
        Robolectric.buildActivity(SinaAuthActivity.class, new Intent(app, SinaAuthActivity.class)).setup();
        StandIn.open(SelectSinaFriendsActivity.class);
        StandIn.awaitStarted(ZteMultiBindActivity.class);
        // Created only after sign-in has completed.
        contactId = localContact("Carol Local");
    }

    @Test
    public void account_options_bind_and_unbind_a_friend() {
        bindAndUnbind(AccountOptionActivity.class);
    }

    @Test
    public void sync_avatar_account_options_bind_and_unbind_a_friend() {
        bindAndUnbind(SyncAvatarAccountOptionActivity.class);
    }

    private void bindAndUnbind(Class<? extends Activity> screen) {
        // Not bound yet: the Sina row opens the single-bind screen for this contact.
        Activity options = open(screen);
        ListView rows = options.findViewById(R.id.me_account_list);
        // While unbound, the first row shows the network's title rather than a friend's name.
        assertEquals(app.getString(R.string.sina_title), text(rows, R.id.sns_name));
        // Row 0 is the Sina row; its position and id are both 0.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent bind = StandIn.awaitStarted(SingleBindActivity.class);
        // The contact id reaches the single-bind screen unchanged.
        assertEquals(contactId, bind.getLongExtra("contactId", 0));

        ActivityController<SingleBindActivity> controller = Robolectric.buildActivity(SingleBindActivity.class, bind).setup();
        SingleBindActivity single = controller.get();
        // Friends load asynchronously, so this waits until the adapter has any.
        StandIn.await("friends", () -> single.adapter.getCount() > 0);
        ListView friends = single.getListView();
        // Searches by position for carol, because the friends' order is not fixed.
        int at = 0;
        while (!"carol".equals(((FriendItem) friends.getItemAtPosition(at)).name)) {
            at++;
        }
        friends.performItemClick(friends.getChildAt(at), at, at);
        // The single-bind screen finishes once the binding is done.
        StandIn.await("bound", single::isFinishing);
        // The screen is taken through its whole lifecycle before the toast is checked.
        controller.pause().stop().destroy();
        // The toast names the network title, the friend and the local contact, in that order.
        assertEquals(app.getString(R.string.contact_bind_succeed, app.getString(R.string.sina_title), "carol", "Carol Local"),
                ShadowToast.getTextOfLatestToast());
        long rawId = sinaRawContact();
        // carol's raw contact now belongs to the local contact's aggregate.
        assertEquals(contactId, ContactManager.getContactIdByrawContactId(rawId));

        // Bound: the row names the friend, and its unbind button splits the friend off.
        options = open(screen);
        rows = options.findViewById(R.id.me_account_list);
        assertEquals("carol", text(rows, R.id.sns_name));
        // Unbinding first asks for confirmation, and only the confirm click goes ahead.
        rows.getChildAt(0).findViewById(R.id.unbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_btn_confirm).performClick();
        // Unbinding completes asynchronously, so the test waits for the success toast.
        StandIn.await("unbound", () -> app.getString(R.string.contact_unbind_succeed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(isDeleted(rawId));
        // The rows view from the first screen is reused; text lays it out again, so the row shows
        // the title once more.
        assertEquals(app.getString(R.string.sina_title), text(rows, R.id.sns_name));
    }

    private Activity open(Class<? extends Activity> screen) {
        Intent intent = new Intent(app, screen).putExtra("contactId", contactId);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(ListView rows, int id) {
        // Idles the main looper so pending adapter updates apply, then measures and lays out at
        // 480×800 so that child 0 exists.
        shadowOf(Looper.getMainLooper()).idle();
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        return ((TextView) rows.getChildAt(0).findViewById(id)).getText().toString();
    }

    private long localContact(String name) {
        // Inserted with no values, so the raw contact has no account type, which makes it local.
        Uri raw = app.getContentResolver().insert(RawContacts.CONTENT_URI, new ContentValues());
        long rawId = Long.parseLong(raw.getLastPathSegment());
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawId);
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        app.getContentResolver().insert(Data.CONTENT_URI, values);
        // Returns the aggregate contact id that the option screens take.
        return ContactManager.getContactIdByrawContactId(rawId);
    }

    private long sinaRawContact() {
        try (Cursor c = app.getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
                RawContacts.SOURCE_ID + "=? AND " + RawContacts.ACCOUNT_TYPE + "=?", new String[] { carol.id, SINA },
                null)) {
            assertTrue(c.moveToFirst());
            return c.getLong(0);
        }
    }

    private boolean isDeleted(long rawId) {
        try (Cursor c = app.getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts.DELETED },
                RawContacts._ID + "=" + rawId, null, null)) {
            // Counts as deleted if the row is gone or its DELETED flag is 1.
            return !c.moveToFirst() || c.getInt(0) == 1;
        }
    }
}
