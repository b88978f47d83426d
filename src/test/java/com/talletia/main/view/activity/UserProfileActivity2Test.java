/*
 * Tests UserProfileActivity2 for sina, qweibo and twitter accounts, and holds the sign-in and
 * reading helpers that the search and album tests reuse. setUp signs a Sina user in, and signIn
 * adds another network's account on top. Each test seeds users, follows and posts on
 * StandInServer, then opens the profile with an accountType extra and a userId or userName extra.
 * It waits for the profile bar's description or the status list before reading the counts in the
 * groupaction rows. Follow taps are checked on the signed-in user's following set in the server
 * model.
 */
package com.talletia.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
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
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.facebook.view.activity.FacebookAuthActivity;
import com.talletia.hub.facebook.view.activity.SelectFacebookContactActivity;
import com.talletia.hub.sina.view.activity.SelectSinaFriendsActivity;
import com.talletia.hub.sina.view.activity.SinaAuthActivity;
import com.talletia.hub.twitter.view.activity.SelectTwitterFriendsActivity;
import com.talletia.hub.twitter.view.activity.TwitterAuthActivity;
import com.talletia.hub.view.activity.ZteMultiBindActivity;
import com.talletia.main.view.component.feed2.FeedItem;
import com.talletia.stubs.server.Model;
import com.talletia.stubs.server.StandInServer;

/**
 * Another user's profile as an avatar opens it: the counts and description, following and
 * unfollowing from the bar, and the follows list it opens.
 */
@RunWith(ZteTestRunner.class)
public class UserProfileActivity2Test {

    private StandInServer server;
    /**
     * The Sina user signed in by setUp; the Sina follow checks read its following set.
     */
    private Model.User bob;

    @Before
    public void setUp() {
        ContactsSupport.install();
        server = StandIn.server();
        bob = signInSina(server, "bob");
    }

    /** Signs the named new Sina user in through the app's sign-in screens. */
    public static Model.User signInSina(StandInServer server, String name) {
        // The hub_official user with its fixed id is created before each Sina sign-in, as the
        // album and statistics tests also do.
        server.addUser("sina", "1234567890", "hub_official");
        Model.User user = server.addUser("sina", name);
        server.signInAs("sina", name);
        // Runs the auth activity, then opens friend selection and waits for ZteMultiBindActivity,
        // which marks the end of sign-in.
        Robolectric.buildActivity(SinaAuthActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SinaAuthActivity.class)).setup();
        StandIn.open(SelectSinaFriendsActivity.class);
        StandIn.awaitStarted(ZteMultiBindActivity.class);
        return user;
    }

    /** Signs the named new user of Qweibo, Twitter or Facebook in through the app's screens. */
    public static Model.User signIn(StandInServer server, String network, String name) {
        // Any key other than "qweibo" or "twitter" falls through to the Facebook screens, so a
        // mistyped key signs in through Facebook.
        Class<? extends Activity> auth = network.equals("qweibo") ? QweiboAuthActivity.class
                : network.equals("twitter") ? TwitterAuthActivity.class : FacebookAuthActivity.class;
        Class<? extends Activity> select = network.equals("qweibo") ? SelectQweiboFriendsActivity.class
                : network.equals("twitter") ? SelectTwitterFriendsActivity.class : SelectFacebookContactActivity.class;
        // The MiFriendsHub user is added before a qweibo sign-in only, just as
        // QWeiboAlbumsActivityTest does.
        if (network.equals("qweibo")) {
            server.addUser("qweibo", "MiFriendsHub");
        }
        Model.User user = server.addUser(network, name);
        server.signInAs(network, name);
        Robolectric.buildActivity(auth, new Intent(RuntimeEnvironment.getApplication(), auth)).setup();
        StandIn.open(select);
        StandIn.awaitStarted(ZteMultiBindActivity.class);
        return user;
    }

    @Test
    public void sina_profile_shows_counts_and_follows_then_unfollows() {
        Model.User alice = server.addUser("sina", "alice");
        alice.description = "likes tea";
        // She follows three users and only friend0 follows her; with her two posts, the rows read
        // 2 posts, 3 following and 1 follower.
        for (int i = 0; i < 3; i++) {
            alice.following.add(server.addUser("sina", "friend" + i).id);
        }
        server.user("sina", "friend0").following.add(alice.id);
        server.post(alice, "first of alice");
        server.post(alice, "second of alice");

        UserProfileActivity2 profile = open(alice.id);
        View bar = profile.findViewById(R.id.profileBar);
        StandIn.await("profile", () -> "likes tea".equals(text(bar, R.id.discription)));
        ViewGroup rows = (ViewGroup) bar.findViewById(R.id.groupaction);
        // Rows 0, 1 and 2 of groupaction hold the post, following and follower counts.
        assertEquals("2", text(rows.getChildAt(0), R.id.count));
        assertEquals("3", text(rows.getChildAt(1), R.id.count));
        assertEquals("1", text(rows.getChildAt(2), R.id.count));
        assertEquals(profile.getString(R.string.follow), text(bar, R.id.bntAction));

        // The same button follows and then unfollows; after the first tap its label must switch to
        // unfollow before the second tap.
        StandIn.tap(bar.findViewById(R.id.bntAction));
        StandIn.await("followed", () -> bob.following.contains(alice.id));
        StandIn.await("unfollow label", () -> profile.getString(R.string.unfollow).equals(text(bar, R.id.bntAction)));
        StandIn.tap(bar.findViewById(R.id.bntAction));
        StandIn.await("unfollowed", () -> !bob.following.contains(alice.id));

        // The follow row opens the list of whom she follows.
        StandIn.tap(rows.getChildAt(1).findViewById(R.id.action));
        // The list activity gets ftype "follow" and the profile's user id.
        Intent list = StandIn.awaitStarted(ZteSocialFriendsActivity.class);
        assertEquals("follow", list.getStringExtra("ftype"));
        assertEquals(alice.id, list.getStringExtra("userid"));
        StandIn.tap(profile.findViewById(R.id.back_btn));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void profile_of_a_mentioned_name_adopts_its_id() {
        Model.User carol = server.addUser("sina", "carol");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity2.class);
        intent.putExtra("accountType", "sina");
        intent.putExtra("userName", "carol");
        // Only userName is given; the wait shows the screen looks the name up and stores the found
        // id in userId.
        UserProfileActivity2 profile = Robolectric.buildActivity(UserProfileActivity2.class, intent).setup().get();
        StandIn.await("profile by name", () -> carol.id.equals(profile.userId));
        // The chat item in the toolbar is not shown on this profile.
        assertFalse(profile.findViewById(R.id.toolbar_chat).isShown());
    }

    @Test
    public void qweibo_profile_shows_counts_and_follows() {
        // Tom signs in on qweibo on top of the Sina account from setUp.
        Model.User tom = signIn(server, "qweibo", "tom");
        Model.User alice = server.addUser("qweibo", "alice");
        alice.description = "likes tea";
        // She follows tom, nobody follows her, and she has two posts, hence the counts 2, 1 and 0;
        // tom's and dan's posts must stay out of her list.
        alice.following.add(tom.id);
        Model.User dan = server.addUser("qweibo", "dan");
        tom.following.add(dan.id);
        server.post(alice, "first of alice");
        server.post(dan, "dan for tom");
        server.post(tom, "tom for alice");
        server.post(alice, "second of alice");

        UserProfileActivity2 profile = open("qweibo", alice.name);
        View bar = profile.findViewById(R.id.profileBar);
        StandIn.await("profile", () -> "likes tea".equals(text(bar, R.id.discription)));
        // Her own statuses only: not the signed-in user's home, nor those of whom she follows.
        StandIn.await("her statuses", () -> texts(profile).equals(Arrays.asList("second of alice", "first of alice")));
        ViewGroup rows = (ViewGroup) bar.findViewById(R.id.groupaction);
        assertEquals("2", text(rows.getChildAt(0), R.id.count));
        assertEquals("1", text(rows.getChildAt(1), R.id.count));
        assertEquals("0", text(rows.getChildAt(2), R.id.count));
        StandIn.tap(bar.findViewById(R.id.bntAction));
        StandIn.await("followed", () -> tom.following.contains(alice.id));
        StandIn.await("unfollow label", () -> profile.getString(R.string.unfollow).equals(text(bar, R.id.bntAction)));
    }

    @Test
    public void twitter_profile_lists_her_tweets_and_opens_her_favourites() {
        Model.User carol = signIn(server, "twitter", "carol");
        Model.User alice = server.addUser("twitter", "alice");
        Model.User dan = server.addUser("twitter", "dan");
        server.post(alice, "first of alice");
        server.post(alice, "second of alice");
        // post returns the stored status, so its favouritedBy set can be filled here; only the
        // first of these two is her favourite.
        server.post(dan, "liked by alice").favouritedBy.add(alice.id);
        server.post(dan, "liked by carol").favouritedBy.add(carol.id);

        UserProfileActivity2 profile = open("twitter", alice.id);
        StandIn.await("her tweets", () -> texts(profile).equals(Arrays.asList("second of alice", "first of alice")));
        // Twitter's fourth row is her favourites.
        ViewGroup rows = (ViewGroup) profile.findViewById(R.id.groupaction);
        StandIn.await("her post count", () -> "2".equals(text(rows.getChildAt(0), R.id.count)));
        // Row 3's action starts ZteUserStatusActivity with statusType fav_list.
        rows.getChildAt(3).findViewById(R.id.action).performClick();
        Intent intent = StandIn.awaitStarted(ZteUserStatusActivity.class);
        assertEquals("fav_list", intent.getStringExtra("statusType"));
        // Robolectric only records the start, so the recorded intent is used to build and run the
        // favourites screen.
        ZteUserStatusActivity favourites = Robolectric.buildActivity(ZteUserStatusActivity.class, intent).setup().get();
        StandIn.await("her favourites", () -> texts(favourites).equals(Arrays.asList("liked by alice")));
    }

    /** The texts of the statuses the screen's status list shows. */
    static List<String> texts(Activity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.blogList)).getAdapter();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof FeedItem) {
                texts.add(((Microblog) ((FeedItem) adapter.getItem(i)).getPayload()).text);
            }
        }
        return texts;
    }

    /**
     * Opens a Sina profile by user id.
     */
    static UserProfileActivity2 open(String userId) {
        return open("sina", userId);
    }

    /**
     * Builds and fully starts the profile for the given network key and user id.
     */
    static UserProfileActivity2 open(String network, String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity2.class);
        intent.putExtra("accountType", network);
        intent.putExtra("userId", userId);
        return Robolectric.buildActivity(UserProfileActivity2.class, intent).setup().get();
    }

    /**
     * Reads the text of the TextView with the given id under the root view.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
