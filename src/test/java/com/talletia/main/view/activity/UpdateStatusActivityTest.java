/*
 * Tests the compose screen reached from the home screen's new-status button, with accounts signed
 * in through each network's own auth screen against the StandIn server, which keeps statuses per
 * network and records every call. Before each test, setUp installs ContactsSupport, takes the
 * server and the application, and adds two users. Helpers sign in, open the compose screen, choose
 * a picture source, pick an emoticon, look for a recorded call and write a JPEG. The nested
 * Gallery provider answers media queries with the path the test stores in it. The tests cover
 * choosing networks, attaching and removing pictures, emoticons and mentions, the length count,
 * and sharing to WeChat.
 */
package com.talletia.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.talletia.framework.ContactsSupport;
import com.talletia.framework.StandIn;
import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.Qweibo.view.activity.QweiboAuthActivity;
import com.talletia.hub.Qweibo.view.activity.SelectQweiboFriendsActivity;
import com.talletia.hub.R;
import com.talletia.hub.facebook.view.activity.FacebookAuthActivity;
import com.talletia.hub.facebook.view.activity.SelectFacebookContactActivity;
import com.talletia.hub.sina.view.activity.SelectSinaFriendsActivity;
import com.talletia.hub.sina.view.activity.SinaAuthActivity;
import com.talletia.hub.twitter.view.activity.SelectTwitterFriendsActivity;
import com.talletia.hub.twitter.view.activity.TwitterAuthActivity;
import com.talletia.hub.view.activity.ZteMultiBindActivity;
import com.talletia.main.view.emoticon.QWeiboEmoticonSet;
import com.talletia.main.view.emoticon.SinaEmoticonSet;
import com.talletia.stubs.server.Model;
import com.talletia.stubs.server.StandInServer;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.b;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Posting from the compose screen the home screen opens: to several networks and to one, with a
 * picture from the gallery or the camera, with emoticons and mentions, over the length limit as
 * an image, and to WeChat.
 */
@RunWith(ZteTestRunner.class)
public class UpdateStatusActivityTest {

    private StandInServer server;
    private Context app;

    @Before
    public void setUp() {
        ContactsSupport.install();
        server = StandIn.server();
        app = RuntimeEnvironment.getApplication();
        server.addUser("sina", "1234567890", "hub_official");
        server.addUser("qweibo", "MiFriendsHub");
    }

    @Test
    public void posts_to_several_networks_then_to_one_and_refuses_an_empty_status() {
        // Each sign-in adds a user on that network, so the four posts below can be checked per
        // network and per author.
        Model.User bob = signIn("sina", "bob", SinaAuthActivity.class, SelectSinaFriendsActivity.class);
        Model.User tom = signIn("qweibo", "tom", QweiboAuthActivity.class, SelectQweiboFriendsActivity.class);
        Model.User carol = signIn("twitter", "carol", TwitterAuthActivity.class, SelectTwitterFriendsActivity.class);
        Model.User dave = signIn("facebook", "dave", FacebookAuthActivity.class, SelectFacebookContactActivity.class);

        UpdateStatusActivity update = compose();
        // With no earlier choice every signed-in network is chosen.
        assertEquals(4, update.statusView.selectedTypes.size());
        // The screen says what it is, and the send button shows its word.
        assertEquals(app.getString(R.string.update_status_title), update.statusView.titleText.getText().toString());
        assertEquals(app.getString(R.string.send), ((TextView) update.statusView.sendButton).getText().toString());
        assertTrue(update.statusView.sendButton.getHeight() > 0);
        // The first send has no text, so it only shows a toast and the screen stays open.
        update.statusView.sendButton.performClick();
        assertEquals(app.getString(R.string.update_status_no_data_alert), ShadowToast.getTextOfLatestToast());

        update.statusEditText.setText("Hello everyone");
        update.statusView.sendButton.performClick();
        // Posting runs asynchronously; the screen finishes once all chosen networks are done.
        StandIn.await("sent to four networks", update::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        for (Model.User user : new Model.User[] { bob, tom, carol, dave }) {
            // The network name is the failure message, so a miss says which network lacked its one
            // status.
            assertEquals(user.network, 1, server.statuses(user.network).size());
            assertEquals("Hello everyone", server.statuses(user.network).get(0).text);
            assertEquals(user, server.statuses(user.network).get(0).author);
        }

        // The next time the same networks are chosen; three are taken off, and then the last.
        update = compose();
        // Each icon click toggles its network, so these four clicks leave none chosen, which is
        // why the send below only shows a toast.
        update.statusView.qweiboIcon.performClick();
        update.statusView.twitterIcon.performClick();
        update.statusView.facebookIcon.performClick();
        update.statusView.sinaIcon.performClick();
        update.statusEditText.setText("Only to Sina");
        update.statusView.sendButton.performClick();
        assertEquals(app.getString(R.string.choose_social_type_note), ShadowToast.getTextOfLatestToast());
        update.statusView.sinaIcon.performClick();
        update.statusView.sendButton.performClick();
        StandIn.await("sent to Sina", update::isFinishing);
        // Index 1 because the first test message to this network is still at index 0.
        assertEquals("Only to Sina", server.statuses("sina").get(1).text);
        assertEquals(1, server.statuses("qweibo").size());
        assertEquals(1, server.statuses("twitter").size());
        assertEquals(1, server.statuses("facebook").size());

        // A network left out last time still shows its icon, to be chosen again.
        update = compose();
        // The unchosen network's icon is still laid out; clicking it adds it to the one remembered
        // choice, giving 2.
        assertTrue(update.statusView.qweiboIcon.getHeight() > 0);
        update.statusView.qweiboIcon.performClick();
        assertEquals(2, update.statusView.selectedTypes.size());
    }

    @Test
    public void picture_from_gallery_is_previewed_and_removed_and_one_from_camera_is_posted() throws Exception {
        signIn("sina", "bob", SinaAuthActivity.class, SelectSinaFriendsActivity.class);
        signIn("twitter", "carol", TwitterAuthActivity.class, SelectTwitterFriendsActivity.class);
        // Writes a 40 by 30 JPEG into the cache directory as the gallery's picture.
        File picked = picture(new File(app.getCacheDir(), "gallery.jpg"));
        // Registering Gallery under the authority "media" makes the MediaStore image URIs resolve
        // to it.
        Robolectric.setupContentProvider(Gallery.class, "media");
        Gallery.path = picked.getPath();

        UpdateStatusActivity update = compose();
        Intent pick = choosePicture(update, 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The "7" at the end of the URI is not read by Gallery, which returns the stored path for
        // any query.
        shadowOf(update).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        assertTrue(update.statusView.getPicAttached());
        assertEquals(picked, update.statusView.getPicFile());
        assertEquals(View.VISIBLE, update.statusView.picImage.getVisibility());

        // The preview removes the picture.
        update.statusView.picImage.performClick();
        Intent view = shadowOf(update).getNextStartedActivity();
        assertEquals(picked.getPath(), view.getStringExtra("FilePath"));
        // The viewer is built from the intent the preview started, so it gets the same file path.
        StatusImageViewActivity viewer = Robolectric.buildActivity(StatusImageViewActivity.class, view).setup().get();
        viewer.findViewById(R.id.toolbar_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_btn_confirm).performClick();
        assertTrue(viewer.isFinishing());
        // The viewer's own result code is passed back with no data; after it the picture is no
        // longer attached and its image is invisible.
        shadowOf(update).receiveResult(view, shadowOf(viewer).getResultCode(), null);
        assertFalse(update.statusView.getPicAttached());
        assertEquals(View.INVISIBLE, update.statusView.picImage.getVisibility());

        // The camera writes its shot into the file it is given: the app's own, not the gallery's picture.
        Intent camera = choosePicture(update, 0);
        // The camera is given an output URI and the test checks it is not the gallery's file.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotEquals(picked, new File(output.getPath()));
        // Writing a JPEG at that path does what the camera would do before returning.
        picture(new File(output.getPath()));
        // The camera result has no data, so the app must read the file it named itself.
        shadowOf(update).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(update.statusView.getPicAttached());
        assertEquals(new File(output.getPath()), update.statusView.getPicFile());

        update.statusEditText.setText("A picture");
        update.statusView.sendButton.performClick();
        StandIn.await("sent with the picture", update::isFinishing);
        assertNotNull(server.statuses("sina").get(0).picture);
        assertNotNull(server.statuses("twitter").get(0).picture);
        // Each network gets its picture on its own upload path, checked by network and path.
        assertTrue(called("sina", "upload/2/statuses/upload.json"));
        assertTrue(called("twitter", "1.1/statuses/update_with_media.json"));
    }

    @Test
    public void emoticons_and_mentions_insert_their_text() {
        Model.User bob = signIn("sina", "bob", SinaAuthActivity.class, SelectSinaFriendsActivity.class);
        signIn("qweibo", "tom", QweiboAuthActivity.class, SelectQweiboFriendsActivity.class);
        // Bob follows alice, so she can appear in the sina friends list offered for mentions.
        bob.following.add(server.addUser("sina", "alice").id);

        UpdateStatusActivity update = compose();
        assertTrue(update.statusView.emotionButton.getHeight() > 0 && update.statusView.atButton.getHeight() > 0);
        update.statusView.emotionButton.performClick();
        View pages = update.findViewById(R.id.emotions_scroll_layout);
        assertEquals(View.VISIBLE, update.findViewById(R.id.emotions_section).getVisibility());
        // Emoticons are paged 27 at a time, so pages are the count divided by 27 rounded up; 60
        // emoticons would give 3 pages.
        int sinaPages = (int) Math.ceil(SinaEmoticonSet.getInstance().count() / 27.0);
        assertEquals(sinaPages, ((android.view.ViewGroup) pages).getChildCount());
        // Page 1, position 0 is entry 27, since page 0 holds entries 0 to 26.
        pick((android.view.ViewGroup) pages, 1, 0);
        String sina = app.getString(SinaEmoticonSet.getInstance().getEntries().get(27).stringId);
        assertEquals(sina, update.statusEditText.getText().toString());

        TextView qweiboTab = (TextView) update.findViewById(R.id.qweibo_emotion);
        assertEquals(app.getString(R.string.qweibo_title), qweiboTab.getText().toString());
        // Switching to the qweibo tab refills the same pages with its set, so page 0, position 0
        // is its entry 0, added after the sina text.
        qweiboTab.performClick();
        pick((android.view.ViewGroup) pages, 0, 0);
        String qweibo = app.getString(QWeiboEmoticonSet.getInstance().getEntries().get(0).stringId);
        assertEquals(sina + qweibo, update.statusEditText.getText().toString());

        // Two networks: the mention asks which one, then lists that network's friends.
        update.statusView.atButton.performClick();
        ListView networks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_listview);
        // Row 0 of the network dialog chooses the first network, whose friends are then listed.
        networks.performItemClick(null, 0, 0);
        StandIn.await("friends", () -> update.statusView.friendsList.getVisibility() == View.VISIBLE);
        // Typing over the prompt filters the friends by name.
        ListView friends = update.statusView.friendsList;
        // Replacing the selected prompt with "ali" is how typing reaches the filter here.
        update.statusEditText.getText().replace(update.statusEditText.getSelectionStart(),
                update.statusEditText.getSelectionEnd(), "ali");
        // The typed key comes first, then the friends it matches.
        StandIn.await("alice listed", () -> friends.getAdapter().getCount() == 2);
        // Position 1 is alice, after the typed key at position 0; choosing her adds "@alice "
        // after the emoticons.
        friends.performItemClick(null, 1, 1);
        assertEquals(sina + qweibo + "@alice ", update.statusEditText.getText().toString());
    }

    @Test
    public void count_falls_and_an_over_length_text_is_posted_as_an_image() {
        signIn("sina", "bob", SinaAuthActivity.class, SelectSinaFriendsActivity.class);
        UpdateStatusActivity update = compose();
        // Typed text: two Latin letters weigh one.
        update.statusEditText.getText().append("abcd");
        // "abcd" weighs 2, so 138 left means a limit of 140.
        assertEquals("138", update.statusView.lengthText.getText().toString());
        for (int i = 0; i < 30; i++) {
            // 30 times "Long text " adds 300 characters; with "abcd" that is 304, weighing 152,
            // and 140 minus 152 gives -12.
            update.statusEditText.getText().append("Long text ");
        }
        assertEquals("-12", update.statusView.lengthText.getText().toString());

        update.statusView.sendButton.performClick();
        // Over the limit, send shows a prompt instead of posting; confirming posts the text as an
        // image.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.alertdialog_btn_confirm).performClick();
        StandIn.await("sent as an image", update::isFinishing);
        Model.Status posted = server.statuses("sina").get(0);
        // The posted text is replaced by the share_pic string, and the picture carries the text.
        assertEquals(app.getString(R.string.share_pic), posted.text);
        assertNotNull(posted.picture);
    }

    @Test
    public void wechat_is_offered_only_when_installed_and_gets_session_and_timeline_shares() {
        signIn("sina", "bob", SinaAuthActivity.class, SelectSinaFriendsActivity.class);
        // With no WeChat package installed the icon is gone.
        assertEquals(View.GONE, compose().statusView.weixinIcon.getVisibility());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.versionCode = 0xc0;
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // Emptying the list first means the sizes asserted below count only this loop's entries.
        b.sent.clear();
        for (int choice = 0; choice < 2; choice++) {
            UpdateStatusActivity update = compose();
            assertEquals(View.VISIBLE, update.statusView.weixinIcon.getVisibility());
            // Only WeChat is chosen; the one account is always chosen first.
            update.statusView.sinaIcon.performClick();
            // On pass 1 WeChat is already chosen, remembered from pass 0, so clicking it again
            // would take it off.
            if (choice == 0) {
                update.statusView.weixinIcon.performClick();
            }
            assertEquals("[weixin]", update.statusView.selectedTypes.toString());
            update.statusEditText.setText("To WeChat " + choice);
            update.statusView.sendButton.performClick();
            ListView scenes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_listview);
            // Pass 0 picks the dialog's first row and pass 1 the second; each pass expects one
            // more entry, carrying that position and the typed text.
            scenes.performItemClick(null, choice, choice);
            assertTrue(update.isFinishing());
            assertEquals(choice + 1, b.sent.size());
            assertEquals(choice, b.sent.get(choice).c_3);
            assertEquals("To WeChat " + choice, ((WXTextObject) b.sent.get(choice).b.mediaObject).text);
        }
        // Nothing reached sina, since it was taken off on both passes.
        assertTrue(server.statuses("sina").isEmpty());
    }

    /**
     * The server is told which user is signing in before the auth screen is set up; the profile
     * screen is then opened, and the helper waits until the multi-bind screen starts.
     */
    private Model.User signIn(String network, String name, Class<? extends Activity> authScreen,
            Class<? extends Activity> profileScreen) {
        Model.User user = server.addUser(network, name);
        server.signInAs(network, name);
        Robolectric.buildActivity(authScreen, new Intent(app, authScreen)).setup();
        StandIn.open(profileScreen);
        StandIn.awaitStarted(ZteMultiBindActivity.class);
        return user;
    }

    /** Opens the compose screen from the home screen's new-status button. */
    private UpdateStatusActivity compose() {
        // Each call builds a new main activity, so the compose screen opens with choices read from
        // stored state.
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        StandIn.tap(main.findViewById(R.id.btnNew));
        return StandIn.open(UpdateStatusActivity.class).get();
    }

    /** Picks the picture source (0 camera, 1 gallery) and returns the picker the app starts. */
    private static Intent choosePicture(UpdateStatusActivity update, int source) {
        // The picture button must be laid out; the chosen row's index is passed as both position
        // and id.
        assertTrue(update.statusView.picButton.getHeight() > 0);
        update.statusView.picButton.performClick();
        ListView sources = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_listview);
        sources.performItemClick(null, source, source);
        return shadowOf(update).getNextStartedActivity();
    }

    private static void pick(android.view.ViewGroup pages, int page, int position) {
        // Each page is a grid, and the item's position doubles as its id.
        GridView grid = (GridView) pages.getChildAt(page);
        grid.performItemClick(null, position, position);
    }

    private boolean called(String network, String path) {
        // A linear scan over every recorded call; both network and path must match.
        for (StandInServer.Call call : server.calls()) {
            if (call.network.equals(network) && call.path.equals(path)) {
                return true;
            }
        }
        return false;
    }

    private static File picture(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 JPEG; the file is returned so callers can keep it or ignore it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The media store as the gallery's result reaches it: the picked image's file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set it before the provider is queried; every instance returns the
         * same path.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One DATA column and one row holding the path, whatever the URI, projection or
            // selection asked for.
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            cursor.addRow(new Object[] { path });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /** The scan Android asks for when the camera gets a file: the file keeps its own uri. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // The method name is not checked; any call returns the file URI of its argument.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts nothing; the tests only read from this provider.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes nothing and reports zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates nothing and reports zero rows.
            return 0;
        }
    }
}
