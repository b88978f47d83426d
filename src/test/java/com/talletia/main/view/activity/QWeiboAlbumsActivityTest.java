/*
 * Drives the qweibo photos screen from start to end under Robolectric. It signs a user in through
 * the app's auth and friend-selection screens, then gives a second user twenty photos on
 * StandInServer and opens her photos screen. It pages through the grid with the get-more button
 * and opens the last photo in the gallery. The counts show the paging: 18 after the first load, 20
 * after one more click, and the no_data text on the button after another.
 */
package com.talletia.main.view.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.talletia.framework.ContactsSupport;
import com.talletia.framework.StandIn;
import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.Qweibo.view.activity.QweiboAuthActivity;
import com.talletia.hub.Qweibo.view.activity.SelectQweiboFriendsActivity;
import com.talletia.hub.R;
import com.talletia.hub.view.activity.ZteMultiBindActivity;
import com.talletia.main.view.component.albums.AlbumPhoto;
import com.talletia.stubs.server.Model;
import com.talletia.stubs.server.StandInServer;

/** A friend's Tencent Weibo photos from her profile, a page at a time, and one in the gallery. */
@RunWith(ZteTestRunner.class)
public class QWeiboAlbumsActivityTest {

    @Test
    public void qweibo_photos_page_and_open_in_the_gallery() {
        ContactsSupport.install();
        StandInServer server = StandIn.server();
        // The "MiFriendsHub" user is added before the qweibo sign-in, just as signIn in
        // UserProfileActivity2Test does for qweibo.
        server.addUser("qweibo", "MiFriendsHub");
        server.addUser("qweibo", "bob");
        server.signInAs("qweibo", "bob");
        Robolectric.buildActivity(QweiboAuthActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QweiboAuthActivity.class)).setup();
        StandIn.open(SelectQweiboFriendsActivity.class);
        // Sign-in is over once ZteMultiBindActivity starts, so the friend and her photos are added
        // only after the account is bound.
        StandIn.awaitStarted(ZteMultiBindActivity.class);
        Model.User alice = server.addUser("qweibo", "alice");
        for (int i = 0; i < 20; i++) {
            server.addPhoto(alice, null, "photo " + i);
        }

        QWeiboAlbumsActivity photos = PhotosGalleryActivityTest.openAlbums("qweibo", alice.name,
                QWeiboAlbumsActivity.class);
        GridView grid = photos.findViewById(R.id.photo_grid);
        // 20 photos at 18 a page: the first load shows 18, and the next click adds the remaining
        // 2.
        StandIn.await("first page", () -> grid.getAdapter().getCount() == 18);
        photos.findViewById(R.id.getMore).performClick();
        StandIn.await("second page", () -> grid.getAdapter().getCount() == 20);
        photos.findViewById(R.id.getMore).performClick();
        StandIn.await("no more", () -> photos.getString(R.string.no_data)
                .equals(SinaAlbumsActivityTest.text(photos, R.id.getMore)));

        // Position 19 is the twentieth and last grid photo, so the gallery counter reads 20/20,
        // and it must match the status at index 0 of the server's qweibo statuses.
        grid.performItemClick(null, 19, 19);
        PhotosGalleryActivity gallery = StandIn.open(PhotosGalleryActivity.class).get();
        assertEquals("20/20", SinaAlbumsActivityTest.text(gallery, R.id.count_index));
        assertEquals(server.statuses("qweibo").get(0).id, ((AlbumPhoto) gallery.photoList.get(19)).id);
    }
}
