/*
 * Opens ZteSocialFriendsActivity with the extras the profile bar uses and waits for its friends
 * list to fill from the server, one test per network. Each test gives a followed user a known
 * number of follows, taps getMoreView to fetch the next page and checks the count and the last
 * name. The end of the list shows as getMoreView reading the no_data text. The followers list is
 * checked through the one signed-in user who follows the same account.
 */
package com.talletia.main.view.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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
import com.talletia.stubs.server.Model;
import com.talletia.stubs.server.StandInServer;

/**
 * The follows and followers lists of a user from the stand-in: Sina's paged 50 at a time,
 * Qweibo's 30 at a time by start index, Twitter's by id list and lookup.
 */
@RunWith(ZteTestRunner.class)
public class ZteSocialFriendsActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        ContactsSupport.install();
        server = StandIn.server();
        // Bob is signed in to Sina for every test; the Qweibo and Twitter tests sign in one more
        // account of their own.
        UserProfileActivity2Test.signInSina(server, "bob");
    }

    @Test
    public void follows_page_until_the_end_and_followers_list() {
        Model.User alice = server.addUser("sina", "alice");
        // With 55 follows named f0 to f54 in order, the first page holds 50 and one more tap the
        // last 5, so index 54 is "f54".
        for (int i = 0; i < 55; i++) {
            alice.following.add(server.addUser("sina", "f" + i).id);
        }
        // Bob is the only follower of alice, so the followers list is expected to hold just "bob".
        server.user("sina", "bob").following.add(alice.id);

        ZteSocialFriendsActivity follows = open(alice, "follow");
        StandIn.await("first page", () -> follows.friends.size() == 50);
        follows.getMoreView.performClick();
        StandIn.await("second page", () -> follows.friends.size() == 55);
        assertEquals("f54", follows.friends.get(54).name);
        // A third tap after all 55 are loaded is expected to add nothing and switch the footer to
        // no_data.
        follows.getMoreView.performClick();
        StandIn.await("end", () -> follows.getString(R.string.no_data).equals(follows.getMoreView.getText().toString()));
        assertEquals(55, follows.friends.size());

        ZteSocialFriendsActivity followers = open(alice, "follower");
        StandIn.await("followers", () -> followers.friends.size() == 1);
        assertEquals("bob", followers.friends.get(0).name);
    }

    @Test
    public void qweibo_follows_page_by_thirty_and_followers_list() {
        Model.User tom = UserProfileActivity2Test.signIn(server, "qweibo", "tom");
        Model.User alice = server.addUser("qweibo", "alice");
        // 31 follows give a full first page of 30 and a second page of one, "q30".
        for (int i = 0; i < 31; i++) {
            alice.following.add(server.addUser("qweibo", "q" + i).id);
        }
        tom.following.add(alice.id);

        // The Qweibo list is opened with the user's name as userid, not the id.
        ZteSocialFriendsActivity follows = open(alice, "follow", alice.name);
        StandIn.await("first page", () -> follows.friends.size() == 30);
        follows.getMoreView.performClick();
        StandIn.await("second page", () -> follows.friends.size() == 31);
        assertEquals("q30", follows.friends.get(30).name);

        ZteSocialFriendsActivity followers = open(alice, "follower", alice.name);
        StandIn.await("followers", () -> followers.friends.size() == 1);
        assertEquals("tom", followers.friends.get(0).name);
    }

    @Test
    public void twitter_follows_and_followers_lists() {
        Model.User carol = UserProfileActivity2Test.signIn(server, "twitter", "carol");
        Model.User alice = server.addUser("twitter", "alice");
        // Two follows fit in one load, so the next tap is expected to reach the end straight away.
        alice.following.add(server.addUser("twitter", "t0").id);
        alice.following.add(server.addUser("twitter", "t1").id);
        carol.following.add(alice.id);

        // Twitter is opened by id, like Sina.
        ZteSocialFriendsActivity follows = open(alice, "follow", alice.id);
        StandIn.await("follows", () -> follows.friends.size() == 2);
        assertEquals("t1", follows.friends.get(1).name);
        follows.getMoreView.performClick();
        StandIn.await("end", () -> follows.getString(R.string.no_data).equals(follows.getMoreView.getText().toString()));

        ZteSocialFriendsActivity followers = open(alice, "follower", alice.id);
        StandIn.await("followers", () -> followers.friends.size() == 1);
        assertEquals("carol", followers.friends.get(0).name);
    }

    private static ZteSocialFriendsActivity open(Model.User user, String type) {
        // Without an explicit userid the list is opened by the user's id, as the Sina test needs.
        return open(user, type, user.id);
    }

    /** Opens the list as the profile bar's follow and follower rows do. */
    private static ZteSocialFriendsActivity open(Model.User user, String type, String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZteSocialFriendsActivity.class);
        intent.putExtra("nativeContactName", user.name);
        intent.putExtra("ftype", type);
        // The title extra is given the same value as the list type.
        intent.putExtra("title", type);
        intent.putExtra("userid", userId);
        // The network the user was added under picks the account type, so the same helper serves
        // all three networks.
        intent.putExtra("accountType", user.network);
        return Robolectric.buildActivity(ZteSocialFriendsActivity.class, intent).setup().get();
    }
}
