/*
 * Robolectric UI tests of ZteMultiBindActivity. setUp signs bob in on the StandIn server and has
 * him follow carol and 26 one-letter friends. It also adds a single local contact. It then opens
 * the screen and waits until both the local and the social lists have loaded. The tests send real
 * touch events through the window's decor view and query the contacts provider to check binding
 * and unbinding. The fields are filled in setUp and shared by both tests. tearDown ends the
 * controller's lifecycle.
 */
package com.talletia.hub.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.talletia.framework.ContactsSupport;
import com.talletia.framework.StandIn;
import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.R;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.sina.view.activity.SelectSinaFriendsActivity;
import com.talletia.hub.sina.view.activity.SinaAuthActivity;
import com.talletia.main.model.ContactEntry;
import com.talletia.main.view.component.ContactsLetterListView;
import com.talletia.stubs.server.Model;
import com.talletia.stubs.server.StandInServer;

import java.time.Duration;

/**
 * Binding Sina friends to local contacts on the multi-bind screen the sign-in opens: a friend
 * dragged onto a contact joins it, the contact's unbind dialog splits it off again, and the
 * friends' letter bar scrolls the list.
 */
@RunWith(ZteTestRunner.class)
public class ZteMultiBindActivityTest {

    private Context app;
    /**
     * Server user that the drag test binds and unbinds.
     */
    private Model.User carol;
    private ZteMultiBindActivity activity;
    /**
     * Controller kept so tearDown can move the same activity through its remaining lifecycle.
     */
    private ActivityController<ZteMultiBindActivity> screen;

    @Before
    public void setUp() {
        ContactsSupport.install();
        StandInServer server = StandIn.server();
        app = RuntimeEnvironment.getApplication();
        server.addUser("sina", "1234567890", "hub_official");
        Model.User bob = server.addUser("sina", "bob");
        carol = server.addUser("sina", "carol");
        bob.following.add(carol.id);
        // enough friends for the list to scroll, one for each letter
        for (char c = 'a'; c <= 'z'; c++) {
            bob.following.add(server.addUser("sina", c + "friend").id);
        }
        // The only local contact, so position 0 of the local list is always this entry.
        localContact("Carol Local");
        server.signInAs("sina", "bob");
        Robolectric.buildActivity(SinaAuthActivity.class, new Intent(app, SinaAuthActivity.class)).setup();
        StandIn.open(SelectSinaFriendsActivity.class);
        screen = StandIn.open(ZteMultiBindActivity.class);
        activity = screen.get();
        // After both flags turn true, idling the main looper lets the lists lay out their rows
        // before any getChildAt call.
        StandIn.await("both lists", () -> activity.localLoaded && activity.socialLoaded);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pausing takes the letter overlay, which all screens share, off the window again. */
    @After
    public void tearDown() {
        // The lifecycle steps run in order: pause, then stop, then destroy.
        screen.pause().stop().destroy();
    }

    @Test
    public void a_friend_dragged_onto_a_contact_binds_and_unbinds() {
        ListView social = activity.findViewById(R.id.social_contacts_list);
        ListView local = activity.findViewById(R.id.local_contacts_list);
        FriendItem carolItem = null;
        // carolItem stays null if no friend has carol's uid. indexOf then returns -1.
        for (FriendItem item : activity.socialContacts) {
            if (carol.id.equals(item.uid)) {
                carolItem = item;
            }
        }
        int from = activity.socialContacts.indexOf(carolItem);
        social.setSelection(from);
        shadowOf(Looper.getMainLooper()).idle();
        ContactEntry entry = (ContactEntry) local.getItemAtPosition(0);
        long contactId = entry.contactId;
        // The unbound contact's row is pale, so its dark name reads.
        View unbound = local.getChildAt(0);
        // Reads pixel (0, 0) of the row background, so it requires a BitmapDrawable background.
        // Luminance runs from 0 to 1, so a gap above 0.5 means a pale row with a dark name.
        int background = ((BitmapDrawable) unbound.getBackground()).getBitmap().getPixel(0, 0);
        int name = ((TextView) unbound.findViewById(R.id.muti_local_name)).getCurrentTextColor();
        assertTrue(Color.luminance(background) - Color.luminance(name) > 0.5f);

        // The first-time instruction covers the screen until tapped.
        activity.findViewById(R.id.instruction).performClick();
        // Long-press the friend, move the finger onto the contact and lift it.
        View row = social.getChildAt(from - social.getFirstVisiblePosition());
        // Positions are in window coordinates, which is what the decor view expects for dispatched
        // events.
        int[] start = centre(row);
        int[] end = centre(local.getChildAt(0));
        // All three events share this down time, so the view treats them as one gesture.
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, start);
        // Advancing the looper by 1 second after the down event lets the long press fire before
        // the finger moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(down, MotionEvent.ACTION_MOVE, end);
        touch(down, MotionEvent.ACTION_UP, end);
        shadowOf(Looper.getMainLooper()).idle();

        long rawId = sinaRawContact(carol.id);
        // The raw contact created for carol must now belong to the same contact id as the local
        // entry, which means it was joined.
        assertEquals(contactId, contactOf(rawId));
        assertFalse(activity.socialContacts.contains(carolItem));
        assertEquals(1, entry.links.size());

        // Tap the contact: the friend shows ticked; untick and tick it again, then unbind.
        local.performItemClick(local.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView friends = dialog.findViewById(R.id.dialog_select_listview);
        // Child 0 of the dialog list is carol, the only friend linked to this contact.
        CheckBox tick = friends.getChildAt(0).findViewById(R.id.check_box);
        assertTrue(tick.isChecked());
        tick.performClick();
        assertFalse(tick.isChecked());
        // The box is ticked again before confirming, and confirming then removes carol's raw
        // contact.
        tick.performClick();
        dialog.findViewById(R.id.alertdialog_btn_confirm).performClick();
        assertTrue(isDeleted(rawId));
        assertTrue(activity.socialContacts.contains(carolItem));
        assertTrue(entry.links.isEmpty());
    }

    @Test
    public void the_letter_bar_scrolls_the_friends_to_the_letter() {
        ContactsLetterListView letters = activity.findViewById(R.id.contactLetterListViewRight);
        ListView social = activity.findViewById(R.id.social_contacts_list);
        assertEquals(View.VISIBLE, letters.getVisibility());
        // The index is looked up rather than assumed, in case the bar's letters include entries
        // other than A to Z.
        int m = java.util.Arrays.asList(letters.getLetters()).indexOf("M");
        // Aims at the middle of M's slot, assuming the slots share the height evenly. With 26
        // letters on a 520 px bar, each slot is 20 px and index 12 gives 12.5 × 20 = 250.
        float y = (m + 0.5f) * letters.getHeight() / letters.getLetters().length;
        // A down event at x = 1 and the chosen y, with no meta state.
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        FriendItem first = (FriendItem) social.getItemAtPosition(social.getFirstVisiblePosition());
        assertEquals("mfriend", first.name);
    }

    private void touch(long down, int action, int[] at) {
        // The event time is taken fresh each call, while the down time passed in stays the same
        // for the whole gesture.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
    }

    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new int[] { at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2 };
    }

    private void localContact(String name) {
        // A raw contact with no account, named through a StructuredName data row.
        Uri raw = app.getContentResolver().insert(RawContacts.CONTENT_URI, new ContentValues());
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, Long.parseLong(raw.getLastPathSegment()));
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        app.getContentResolver().insert(Data.CONTENT_URI, values);
    }

    private long sinaRawContact(String sourceId) {
        // Finds the raw contact by carol's source id under the Sina account type, and fails if
        // there is none.
        try (Cursor c = app.getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
                RawContacts.SOURCE_ID + "=? AND " + RawContacts.ACCOUNT_TYPE + "=?",
                new String[] { sourceId, "com.talletia.android.sync.sina" }, null)) {
            assertTrue(c.moveToFirst());
            return c.getLong(0);
        }
    }

    private long contactOf(long rawId) {
        try (Cursor c = app.getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts.CONTACT_ID },
                RawContacts._ID + "=" + rawId, null, null)) {
            assertTrue(c.moveToFirst());
            return c.getLong(0);
        }
    }

    private boolean isDeleted(long rawId) {
        try (Cursor c = app.getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts.DELETED },
                RawContacts._ID + "=" + rawId, null, null)) {
            // A raw contact counts as deleted when its row is gone or its DELETED column is 1, so
            // both outcomes pass.
            return !c.moveToFirst() || c.getInt(0) == 1;
        }
    }
}
