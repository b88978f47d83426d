/*
 * Exercises the direct-message screens against the server from StandIn.server(). The tests sign in
 * through the Sina or Qweibo auth and friend-selection screens, seed messages on the server, then
 * open ZteDirectMessageActivity or QweiboDirectMessageActivity the way the app does. They check
 * both the screen's messages list and what server.messages holds. signInToSina is the shared Sina
 * setup and open builds a screen straight from intent extras. choose drives the option dialog,
 * sent counts send requests in the server's call log and texts reads message subjects. Results are
 * awaited with StandIn.await before being asserted.
 */
package com.talletia.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.talletia.framework.AppStart;
import com.talletia.framework.ContactsSupport;
import com.talletia.framework.StandIn;
import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.R;
import com.talletia.hub.Qweibo.view.activity.QweiboAuthActivity;
import com.talletia.hub.Qweibo.view.activity.SelectQweiboFriendsActivity;
import com.talletia.hub.adapter.data.OutgoingMessage;
import com.talletia.hub.service.ContactManager;
import com.talletia.hub.sina.view.activity.SelectSinaFriendsActivity;
import com.talletia.hub.sina.view.activity.SinaAuthActivity;
import com.talletia.hub.view.activity.StartSNSProfileActivity;
import com.talletia.hub.view.activity.ZteMultiBindActivity;
import com.talletia.stubs.server.Model;
import com.talletia.stubs.server.StandInServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Direct messages with a mutual friend: the conversation opened from a profile, the notices'
 * message list, the Contacts entry and the friend picker; sending, deleting and copying; the
 * Tencent conversation with its own limit.
 */
@RunWith(ZteTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ZteDirectMessageActivityTest {

    private StandInServer server;
    private Context app;
    /**
     * bob and alice are set by signInToSina only; the Qweibo test leaves them null and uses its
     * own users.
     */
    private Model.User bob;
    private Model.User alice;

    @Before
    public void setUp() {
        ContactsSupport.install();
        server = StandIn.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** Bob signed in to Sina; he and alice follow each other, carol only follows bob. */
    private void signInToSina() {
        server.addUser("sina", "1234567890", "hub_official");
        bob = server.addUser("sina", "bob");
        alice = server.addUser("sina", "alice");
        Model.User carol = server.addUser("sina", "carol");
        // Bob and alice follow each other while carol only follows bob, so alice is bob's single
        // mutual friend; the picker test depends on that count of one.
        bob.following.add(alice.id);
        alice.following.add(bob.id);
        carol.following.add(bob.id);
        // The order follows the app's own flow: server sign-in, the auth screen, then friend
        // selection. The method returns only after ZteMultiBindActivity has started, so each test
        // begins once the whole flow has run.
        server.signInAs("sina", "bob");
        Robolectric.buildActivity(SinaAuthActivity.class, new Intent(app, SinaAuthActivity.class)).setup();
        StandIn.open(SelectSinaFriendsActivity.class);
        StandIn.awaitStarted(ZteMultiBindActivity.class);
    }

    @Test
    public void conversation_opens_from_profile_and_contacts_and_refreshes() throws Exception {
        signInToSina();
        // One message each way, so the thread is expected to interleave both directions in the
        // order sent.
        server.message(alice, bob, "hi bob");
        server.message(bob, alice, "hi alice");

        // From alice's profile: the chat button shows for a mutual friend.
        Intent profile = new Intent(app, UserProfileActivity2.class).putExtra("accountType", "sina")
                .putExtra("userId", alice.id).putExtra("userName", "alice");
        Activity screen = Robolectric.buildActivity(UserProfileActivity2.class, profile).setup().get();
        View chat = screen.findViewById(R.id.toolbar_chat);
        // The chat button is awaited because it is expected to appear only once alice is known to
        // be a mutual friend.
        StandIn.await("chat button", () -> chat.getVisibility() == View.VISIBLE);
        chat.performClick();
        // StandIn.open builds the activity that the click started, so dm is the screen the profile
        // opened.
        ZteDirectMessageActivity dm = StandIn.open(ZteDirectMessageActivity.class).get();
        StandIn.await("thread", () -> dm.messages.size() == 2);
        assertEquals(Arrays.asList("hi bob", "hi alice"), texts(dm));

        // A new message from alice arrives with the next poll.
        server.message(alice, bob, "still there?");
        // Any DirectMessageLoaderThread waiting on its own monitor is woken by notifyAll, so the
        // next poll runs now and the test does not depend on its timing; notifyAll needs the
        // monitor, hence the synchronized block.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof DirectMessageLoaderThread) {
                synchronized (thread) {
                    thread.notifyAll();
                }
            }
        }
        StandIn.await("refresh", () -> dm.messages.size() == 3);
        assertEquals("still there?", dm.messages.get(2).subject);

        // From the Contacts app's "message" row of alice's contact (code 11).
        ContentResolver resolver = app.getContentResolver();
        // A bare raw contact and a StructuredName row give the contact the display name "Alice A";
        // ContactManager.addSinaMessageData then adds alice's rows to that raw contact.
        long raw = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues name = new ContentValues();
        name.put(Data.RAW_CONTACT_ID, raw);
        name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.DISPLAY_NAME, "Alice A");
        resolver.insert(Data.CONTENT_URI, name);
        ContactManager.addSinaMessageData(app, alice.id, raw);
        // The row is found by DATA4 equal to "11", and its Data uri is what
        // StartSNSProfileActivity is given as an ACTION_VIEW intent.
        android.database.Cursor row11 = resolver.query(Data.CONTENT_URI, new String[] {Data._ID},
                Data.DATA4 + " = ?", new String[] {"11"}, null);
        row11.moveToFirst();
        Uri data = ContentUris.withAppendedId(Data.CONTENT_URI, row11.getLong(0));
        row11.close();
        Robolectric.buildActivity(StartSNSProfileActivity.class, new Intent(Intent.ACTION_VIEW, data)).setup();
        ZteDirectMessageActivity fromContacts = StandIn.open(ZteDirectMessageActivity.class).get();
        // The title comes from the contact's display name, not the Sina user name "alice".
        assertEquals("Alice A", ((android.widget.TextView) fromContacts.findViewById(R.id.titlebar_text)).getText());
        // Three messages are expected, the polled one included, so the conversation reflects the
        // server and not only what the first screen loaded.
        StandIn.await("thread from contacts", () -> fromContacts.messages.size() == 3);
    }

    @Test
    public void sends_with_and_without_picture_deletes_copies_and_clears() throws Exception {
        signInToSina();
        server.message(alice, bob, "hello");
        ZteDirectMessageActivity dm = open("sina", alice.id, "alice", ZteDirectMessageActivity.class);
        StandIn.await("thread", () -> dm.messages.size() == 1);
        // The current size of the call log is taken here, so sent counts only requests made after
        // this point.
        int calls = server.calls().size();
        // The send button says what it does; the back button shows above the thread.
        android.widget.Button send = dm.findViewById(R.id.msg_send_btn);
        assertEquals(app.getString(R.string.send), send.getText().toString());
        // Heights are above zero only once the views have been laid out, so this checks that
        // neither button is collapsed.
        assertTrue(send.getHeight() > 0 && dm.findViewById(R.id.back_btn).getHeight() > 0);

        // Empty and too long are refused before any request.
        dm.findViewById(R.id.msg_send_btn).performClick();
        assertEquals(app.getString(R.string.update_status_no_data_alert), ShadowToast.getTextOfLatestToast());
        // 301 copies of 'x' are refused while 300 copies of 'y' are sent, so 300 is the largest
        // length the Sina screen accepts.
        dm.messageInput.setText(new String(new char[301]).replace('\0', 'x'));
        dm.findViewById(R.id.msg_send_btn).performClick();
        assertEquals(app.getString(R.string.exceed_text_length), ShadowToast.getTextOfLatestToast());
        assertEquals(0, sent(calls));

        dm.messageInput.setText(new String(new char[300]).replace('\0', 'y'));
        dm.findViewById(R.id.msg_send_btn).performClick();
        StandIn.await("sent", () -> dm.messages.size() == 2);
        // A successful send is expected to clear the input.
        assertEquals("", dm.messageInput.getText().toString());

        // A picture picked from the gallery goes with the next message.
        File png = new File(app.getCacheDir(), "dm.png");
        // An 8x8 PNG is written to the cache; the Gallery provider, registered under the "media"
        // authority, is pointed at it, so the picked content uri resolves to this file.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Robolectric.setupContentProvider(UpdateStatusActivityTest.Gallery.class, "media");
        UpdateStatusActivityTest.Gallery.path = png.getPath();
        // The result is delivered straight to the activity, as if the gallery had returned the
        // picked uri.
        dm.onActivityResult(3021, Activity.RESULT_OK, new Intent().setData(picked));
        dm.messageInput.append(" look");
        dm.findViewById(R.id.msg_send_btn).performClick();
        StandIn.await("sent with picture", () -> dm.messages.size() == 3);
        List<String> onServer = server.messages(alice, bob);
        assertEquals(3, onServer.size());
        // Only the message sent with a picture carries the trailing "[picture]" on the server; the
        // screen's list is expected to show "name look" without it.
        assertTrue(onServer.get(1).startsWith("yyy") && !onServer.get(1).endsWith("[picture]"));
        assertEquals("name look [picture]", onServer.get(2));

        // Copy the first, delete the second, then the whole conversation.
        choose(dm, 0, 1);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Index 1 is the 300-character message; it is expected to vanish both from the screen and
        // from the server.
        choose(dm, 1, 0);
        StandIn.await("deleted", () -> dm.messages.size() == 2);
        assertEquals(Arrays.asList("hello", "name look"), texts(dm));
        assertEquals(Arrays.asList("hello", "name look [picture]"), server.messages(alice, bob));
        // Deleting the whole conversation is expected to empty it on the server and finish the
        // screen.
        choose(dm, 0, 2);
        StandIn.await("cleared", dm::isFinishing);
        assertTrue(server.messages(alice, bob).isEmpty());
    }

    @Test
    public void picks_a_mutual_friend_to_write_to() {
        signInToSina();
        ZteSelectFriendActivity picker = Robolectric.buildActivity(ZteSelectFriendActivity.class).setup().get();
        ListView friends = (ListView) picker.findViewById(R.id.friendList);
        // Only alice is listed, because carol follows bob one way and the picker shows mutual
        // friends.
        StandIn.await("mutual friends", () -> friends.getAdapter().getCount() == 1);
        friends.performItemClick(null, 0, 0);
        ZteDirectMessageActivity dm = StandIn.open(ZteDirectMessageActivity.class).get();
        assertEquals(alice.id, dm.userId);
        dm.messageInput.setText("from the picker");
        dm.findViewById(R.id.msg_send_btn).performClick();
        // server.messages is queried in both argument orders here, and both are expected to see
        // the one message.
        StandIn.await("sent", () -> server.messages(alice, bob).size() == 1);
        assertEquals("from the picker", server.messages(bob, alice).get(0));
        dm.findViewById(R.id.back_btn).performClick();
        assertTrue(dm.isFinishing());
    }

    @Test
    public void qweibo_profile_opens_its_conversation_with_the_shorter_limit() throws Exception {
        server.addUser("qweibo", "MiFriendsHub");
        Model.User me = server.addUser("qweibo", "dave");
        Model.User erin = server.addUser("qweibo", "erin");
        me.following.add(erin.id);
        erin.following.add(me.id);
        server.signInAs("qweibo", "dave");
        Robolectric.buildActivity(QweiboAuthActivity.class, new Intent(app, QweiboAuthActivity.class)).setup();
        StandIn.open(SelectQweiboFriendsActivity.class);
        StandIn.awaitStarted(ZteMultiBindActivity.class);
        server.message(erin, me, "hi dave");

        // userId carries the name "erin" rather than erin.id, as the Qweibo friends test also
        // passes names.
        Intent profile = new Intent(app, UserProfileActivity2.class).putExtra("accountType", "qweibo")
                .putExtra("userId", "erin").putExtra("userName", "erin");
        Activity screen = Robolectric.buildActivity(UserProfileActivity2.class, profile).setup().get();
        View chat = screen.findViewById(R.id.toolbar_chat);
        StandIn.await("chat button", () -> chat.getVisibility() == View.VISIBLE);
        chat.performClick();
        QweiboDirectMessageActivity dm = StandIn.open(QweiboDirectMessageActivity.class).get();
        StandIn.await("thread", () -> dm.messages.size() == 1);
        // 141 characters, well under Sina's 300, is refused here, so this screen keeps a shorter
        // limit.
        dm.messageInput.setText(new String(new char[141]).replace('\0', 'q'));
        dm.findViewById(R.id.msg_send_btn).performClick();
        assertEquals(app.getString(R.string.exceed_text_length), ShadowToast.getTextOfLatestToast());
        dm.messageInput.setText("hi erin");
        dm.findViewById(R.id.msg_send_btn).performClick();
        StandIn.await("sent", () -> dm.messages.size() == 2);
        assertEquals(Arrays.asList("hi dave", "hi erin"), texts(dm));
        assertEquals(Arrays.asList("hi dave", "hi erin"), server.messages(me, erin));
        AppStart.screenshot(dm, "qweibo-conversation");

        // The Sina screen opened afterwards keeps its own limit.
        ZteDirectMessageActivity sina = open("sina", "1", "x", ZteDirectMessageActivity.class);
        assertEquals(300, ZteDirectMessageActivity.maxTextLength);
        sina.finish();
    }

    private <T extends ZteDirectMessageActivity> T open(String type, String userId, String userName, Class<T> screen) {
        Intent intent = new Intent(app, screen).putExtra("accountType", type).putExtra("userId", userId)
                .putExtra("userName", userName);
        // The built activity is returned after setup, so callers can read its fields and click its
        // views at once.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the message at index, then the option at position (0 delete, 1 copy, 2 delete all). */
    private static void choose(ZteDirectMessageActivity dm, int index, int option) {
        ListView chat = (ListView) dm.findViewById(R.id.chat_listview);
        // The item is clicked with a null view; index is passed as both position and id. The
        // options dialog is expected to be open afterwards through optionsDialog.
        chat.performItemClick(null, index, index);
        ListView options = (ListView) dm.optionsDialog.findViewById(R.id.dialog_select_listview);
        options.performItemClick(null, option, option);
    }

    /** Direct-message sends since the given count of calls. */
    private int sent(int from) {
        int n = 0;
        // from must not exceed the current call count or subList throws; each call whose path ends
        // with direct_messages/new.json counts as one send.
        for (StandInServer.Call call : server.calls().subList(from, server.calls().size())) {
            n += call.path.endsWith("direct_messages/new.json") ? 1 : 0;
        }
        return n;
    }

    private static List<String> texts(ZteDirectMessageActivity dm) {
        List<String> texts = new ArrayList<String>();
        for (OutgoingMessage message : dm.messages) {
            // The subject is the text the screen shows, so for a picture message it lacks the
            // server's trailing marker.
            texts.add(message.subject);
        }
        return texts;
    }
}
