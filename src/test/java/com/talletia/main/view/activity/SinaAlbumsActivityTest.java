/*
 * Drives Sina album browsing from a friend's profile after setUp signs the user in through the
 * app's auth screens. The test gives the friend a two-photo album, an empty album, nineteen
 * picture statuses and one status without a picture. It then opens her album list, where row 0 is
 * the weibo album of picture statuses. It pages that album in a grid, opens photos in the gallery
 * and likes one twice. The text helper is also used by QWeiboAlbumsActivityTest.
 */
package com.talletia.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.talletia.hub.sina.view.activity.SelectSinaFriendsActivity;
import com.talletia.hub.sina.view.activity.SinaAuthActivity;
import com.talletia.hub.view.activity.ZteMultiBindActivity;
import com.talletia.stubs.server.Model;
import com.talletia.stubs.server.StandInServer;

/**
 * A friend's Sina Weibo albums from her profile: the weibo album of her picture statuses a page
 * at a time, another album in the gallery, an album with no photos, and liking a photo.
 */
@RunWith(ZteTestRunner.class)
public class SinaAlbumsActivityTest {

    private StandInServer server;
    /**
     * The signed-in user, whose id the like check looks for on the liked status.
     */
    private Model.User bob;

    @Before
    public void setUp() {
        ContactsSupport.install();
        server = StandIn.server();
        // The hub_official user with its fixed id is added before sign-in, just as signInSina in
        // UserProfileActivity2Test does.
        server.addUser("sina", "1234567890", "hub_official");
        bob = server.addUser("sina", "bob");
        server.signInAs("sina", "bob");
        Robolectric.buildActivity(SinaAuthActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SinaAuthActivity.class)).setup();
        StandIn.open(SelectSinaFriendsActivity.class);
        StandIn.awaitStarted(ZteMultiBindActivity.class);
    }

    @Test
    public void sina_albums_page_timeline_photos_and_like_one() {
        Model.User alice = server.addUser("sina", "alice");
        String summer = server.addAlbum(alice, "Summer");
        server.addPhoto(alice, summer, "beach");
        server.addPhoto(alice, summer, "sea");
        server.addAlbum(alice, "Empty");
        // The nineteen picture statuses and the two Summer photos make the 21 pictures the weibo
        // album shows; the plain post below must not add a 22nd.
        for (int i = 0; i < 19; i++) {
            server.addPhoto(alice, null, "status " + i);
        }
        server.post(alice, "no picture");

        SinaAlbumsActivity albums = PhotosGalleryActivityTest.openAlbums("sina", alice.id, SinaAlbumsActivity.class);
        ListView list = albums.findViewById(R.id.albums_list);
        // Three rows: the weibo album at 0, Summer at 1 and Empty at 2, as the clicks below rely
        // on.
        StandIn.await("albums", () -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 2, 2);
        // Clicking the empty album starts no activity.
        assertNull(shadowOf(albums).getNextStartedActivity());
        list.performItemClick(null, 1, 1);
        PhotosGalleryActivity album = StandIn.open(PhotosGalleryActivity.class).get();
        StandIn.await("album photos", () -> "2/2".equals(text(album, R.id.count_index)));

        // The weibo album: 21 pictures, 18 a page.
        list.performItemClick(null, 0, 0);
        SinaWeiboPhotosActivity photos = StandIn.open(SinaWeiboPhotosActivity.class).get();
        GridView grid = photos.findViewById(R.id.photo_grid);
        StandIn.await("first page", () -> grid.getAdapter().getCount() == 18);
        photos.findViewById(R.id.getMore).performClick();
        StandIn.await("second page", () -> grid.getAdapter().getCount() == 21);
        photos.findViewById(R.id.getMore).performClick();
        // After 18 + 3 = 21 the next click finds nothing more, and the button shows the no_data
        // text.
        StandIn.await("no more", () -> photos.getString(R.string.no_data).equals(text(photos, R.id.getMore)));

        grid.performItemClick(null, 0, 0);
        PhotosGalleryActivity gallery = StandIn.open(PhotosGalleryActivity.class).get();
        // Position 0 is the newest picture, shown as 1 of 21.
        assertEquals("1/21", text(gallery, R.id.count_index));
        // The no-picture post was stored last, so the newest picture status is the second from the
        // end of the server's Sina statuses; the like must land on it.
        Model.Status newest = server.statuses("sina").get(server.statuses("sina").size() - 2);
        gallery.findViewById(R.id.toolbar_like).performClick();
        StandIn.await("liked", () -> newest.likedBy.contains(bob.id));
        StandIn.await("like shown", () -> gallery.getString(R.string.like_sina_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        // A liked photo is not liked twice.
        gallery.findViewById(R.id.toolbar_like).performClick();
        // The second tap only shows the like_sina_photo_before toast and leaves the like button
        // clickable.
        assertEquals(gallery.getString(R.string.like_sina_photo_before), ShadowToast.getTextOfLatestToast());
        assertTrue(gallery.findViewById(R.id.toolbar_like).isClickable());
    }

    /**
     * Reads the text of the TextView with the given id in the activity.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
