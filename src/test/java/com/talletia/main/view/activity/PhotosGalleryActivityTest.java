/*
 * Walks through a friend's Facebook photos against the StandInServer. setUp signs bob in on
 * Facebook and binds him. The test then gives alice a three-photo album and an empty one, opens
 * her albums from her profile and drives PhotosGalleryActivity. Swiping, liking, unliking and
 * commenting are checked both on screen and on the server's photo and status models. openAlbums is
 * shared with other tests: it opens a user's profile, taps the last action row and returns the
 * screen that row starts, typed by the caller.
 */
package com.talletia.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.talletia.framework.ContactsSupport;
import com.talletia.framework.StandIn;
import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.R;
import com.talletia.hub.facebook.view.activity.FacebookAuthActivity;
import com.talletia.hub.facebook.view.activity.SelectFacebookContactActivity;
import com.talletia.hub.view.activity.ZteMultiBindActivity;
import com.talletia.stubs.server.Model;
import com.talletia.stubs.server.StandInServer;

/**
 * A friend's Facebook albums from her profile, an album with no photos, and the gallery of one:
 * swiping, liking and unliking a photo, and commenting on it.
 */
@RunWith(ZteTestRunner.class)
public class PhotosGalleryActivityTest {

    private StandInServer server;
    /**
     * The signed-in Facebook user. The like and the comment are expected under his id.
     */
    private Model.User bob;

    @Before
    public void setUp() {
        ContactsSupport.install();
        server = StandIn.server();
        bob = server.addUser("facebook", "bob");
        server.signInAs("facebook", "bob");
        Robolectric.buildActivity(FacebookAuthActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FacebookAuthActivity.class)).setup();
        StandIn.open(SelectFacebookContactActivity.class);
        StandIn.awaitStarted(ZteMultiBindActivity.class);
    }

    @Test
    public void facebook_album_photos_are_swiped_liked_unliked_and_commented() {
        Model.User alice = server.addUser("facebook", "alice");
        // addAlbum returns the album id that addPhoto files each photo under.
        String trip = server.addAlbum(alice, "Trip");
        Model.Status[] photos = new Model.Status[3];
        for (int i = 0; i < photos.length; i++) {
            photos[i] = server.addPhoto(alice, trip, "photo " + i);
        }
        server.addAlbum(alice, "Empty");

        FacebookAlbumsActivity albums = openAlbums("facebook", alice.id, FacebookAlbumsActivity.class);
        ListView list = albums.findViewById(R.id.albums_list);
        // Two album rows, Trip at 0 and Empty at 1, in the order they were added.
        StandIn.await("albums", () -> list.getAdapter().getCount() == 2);
        // An album with no photos opens nothing.
        list.performItemClick(null, 1, 1);
        assertNull(shadowOf(albums).getNextStartedActivity());
        // Tapping Trip starts the gallery, which StandIn.open then builds from the started intent.
        list.performItemClick(null, 0, 0);

        PhotosGalleryActivity gallery = StandIn.open(PhotosGalleryActivity.class).get();
        TextView index = gallery.findViewById(R.id.count_index);
        // The gallery opens at the middle photo.
        StandIn.await("photos", () -> "2/3".equals(index.getText().toString()));
        // The pager leaves room for the index and the like and comment controls below it.
        assertTrue(index.getHeight() > 0);
        ((ViewPager) gallery.findViewById(R.id.photo_viewpager)).setCurrentItem(2);
        // The index text is one-based over the three photos: the middle page 1 reads 2/3, and page
        // 2 reads 3/3.
        StandIn.await("swiped", () -> "3/3".equals(index.getText().toString()));

        View like = gallery.findViewById(R.id.toolbar_like);
        TextView likeText = gallery.findViewById(R.id.toolbar_like_text);
        // A nonzero height shows the control is laid out below the pager rather than pushed off
        // screen.
        assertTrue(like.getHeight() > 0);
        assertEquals(gallery.getString(R.string.likeBtn), likeText.getText().toString());
        like.performClick();
        // Liking adds bob to the third photo's likedBy and switches the label to unlike. The
        // second tap empties likedBy and restores likeBtn.
        StandIn.await("liked", () -> photos[2].likedBy.contains(bob.id)
                && gallery.getString(R.string.unlike).equals(likeText.getText().toString()));
        like.performClick();
        StandIn.await("unliked", () -> photos[2].likedBy.isEmpty()
                && gallery.getString(R.string.likeBtn).equals(likeText.getText().toString()));

        ViewGroup commentButton = gallery.findViewById(R.id.toolbar_comment);
        assertTrue(commentButton.getHeight() > 0);
        // The comment control's first child is the label view.
        assertEquals(gallery.getString(R.string.photo_comment), ((TextView) commentButton.getChildAt(0)).getText().toString());
        commentButton.performClick();
        UpdateStatusActivity comment = StandIn.open(UpdateStatusActivity.class).get();
        comment.statusEditText.setText("Lovely");
        comment.statusView.sendButton.performClick();
        // Waiting for the composer to finish before reading the server ensures the comment was
        // sent.
        StandIn.await("commented", comment::isFinishing);
        // The newest Facebook status is the last in the list and must be bob's "Lovely" comment on
        // the third photo.
        Model.Status sent = server.statuses("facebook").get(server.statuses("facebook").size() - 1);
        assertEquals("Lovely", sent.text);
        assertEquals(photos[2], sent.commentOn);
        assertEquals(bob, sent.author);
    }

    /** Opens the profile of the user and taps its album row. */
    static <T extends Activity> T openAlbums(String network, String userId, Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity2.class);
        intent.putExtra("accountType", network);
        intent.putExtra("userId", userId);
        UserProfileActivity2 profile = Robolectric.buildActivity(UserProfileActivity2.class, intent).setup().get();
        ViewGroup rows = profile.findViewById(R.id.profileBar).findViewById(R.id.groupaction);
        // The last row of groupaction is taken as the albums entry, and its action child receives
        // the click.
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.action).performClick();
        return StandIn.open(screen).get();
    }
}
