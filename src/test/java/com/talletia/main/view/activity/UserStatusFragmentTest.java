/*
 * Drives the me tab of MainFragmentActivity against the server from StandIn.server(). Each test
 * seeds users and posts first, then openMe builds the activity and switches to the me tab.
 * StandIn.await then polls until the fragment's statusLoader items or the profile bar's text views
 * match the server. Assertions read the list through HomeFragmentTest.texts and the bar through
 * text, so both tests check what the fragment shows, not what the server holds.
 */
package com.talletia.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.talletia.framework.ContactsSupport;
import com.talletia.framework.StandIn;
import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.R;
import com.talletia.hub.facebook.view.activity.FacebookAuthActivity;
import com.talletia.hub.view.activity.GroupFriendsActivity;
import com.talletia.main.view.component.PullToRefreshListView;
import com.talletia.stubs.server.Model;
import com.talletia.stubs.server.StandInServer;

import java.util.List;

/**
 * The me tab: the profile bar and own statuses of the account chosen in the filter, "more" of
 * Facebook's, an empty list and a refused token.
 */
@RunWith(ZteTestRunner.class)
public class UserStatusFragmentTest {

    /**
     * A fresh server is taken in each setUp; the sign-in helpers of HomeFragmentTest and
     * UserProfileActivity2Test are handed this same instance.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        ContactsSupport.install();
        server = StandIn.server();
        // The flag is committed before any test builds MainFragmentActivity, so it is already
        // stored when the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("zte_social_club_session", 0).edit()
                .putBoolean("is_network_prompt_again_from_app", false).commit();
    }

    @Test
    public void own_profile_and_statuses_of_the_chosen_account_with_more() {
        // Bob and carol are both signed in, so the filter offers a Sina and a Facebook account;
        // alice is only added to the server, never signed in.
        Model.User bob = HomeFragmentTest.signIn(server, "sina", "bob");
        Model.User carol = UserProfileActivity2Test.signIn(server, "facebook", "carol");
        // The nick is set before anything is fetched; the list and the profile bar are expected to
        // show "Carol C", not the sign-in name.
        carol.nick = "Carol C";
        Model.User alice = server.addUser("sina", "alice");
        // Bob follows alice, yet her post must stay out of the me list, which is expected to hold
        // bob's two posts only.
        bob.following.add(alice.id);
        bob.description = "likes tea";
        server.post(bob, "bob old");
        server.post(alice, "not mine");
        server.post(bob, "bob new");
        // 25 posts are made so the first load is expected to show 20, newest first ("carol 24" at
        // index 0), and one getMore tap the other 5, leaving "carol 0" at index 24.
        for (int i = 0; i < 25; i++) {
            server.post(carol, "carol " + i);
        }

        UserStatusFragment me = openMe();
        // The count is awaited before the order is asserted, since the list fills after the tab
        // opens; the expected order puts the later post first.
        StandIn.await("sina statuses", () -> HomeFragmentTest.texts(me.statusLoader).size() == 2);
        assertEquals(List.of("bob new", "bob old"), HomeFragmentTest.texts(me.statusLoader));
        // The profile bar loads apart from the statuses, so it gets its own wait.
        StandIn.await("sina profile", () -> "likes tea".equals(text(me, R.id.discription)));
        assertEquals("bob", text(me, R.id.contact_name));
        // The action button inside the profile bar is expected to open GroupFriendsActivity with
        // the current account's type, here "sina".
        StandIn.tap(me.getView().findViewById(R.id.profileBar).findViewById(R.id.bntAction));
        assertEquals("sina", StandIn.awaitStarted(GroupFriendsActivity.class).getStringExtra("accountType"));

        // Leaving the tab and coming back builds its view again, with the statuses reloaded.
        TabHost tabs = (TabHost) me.getActivity().findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag("update");
        tabs.setCurrentTabByTag("me");
        // statusLoader is null-checked because the rebuilt view may not have it yet when polling
        // starts.
        StandIn.await("me again", () -> me.statusLoader != null && HomeFragmentTest.texts(me.statusLoader).size() == 2);
        assertEquals(List.of("bob new", "bob old"), HomeFragmentTest.texts(me.statusLoader));

        // The filter entry is picked by its displayed title, the facebook_title string.
        HomeFragmentTest.choose(me, me.getString(R.string.facebook_title));
        StandIn.await("facebook statuses", () -> HomeFragmentTest.texts(me.statusLoader).size() == 20);
        // A Facebook post reads "name: message".
        assertEquals("Carol C: carol 24", HomeFragmentTest.texts(me.statusLoader).get(0));
        StandIn.await("facebook profile", () -> "Carol C".equals(text(me, R.id.contact_name)));
        // getMore is the list footer; clicking it asks for the next page of the chosen account.
        me.getView().findViewById(R.id.getMore).performClick();
        StandIn.await("more", () -> HomeFragmentTest.texts(me.statusLoader).size() == 25);
        assertEquals("Carol C: carol 0", HomeFragmentTest.texts(me.statusLoader).get(24));
    }

    /** A Facebook-only account is the global market's case. */
    @Test
    @Config(qualifiers = "mcc310")
    public void empty_list_then_refused_token_asks_to_sign_in_again() {
        // Only the Facebook account is signed in, so the tab opens on it with nothing posted.
        UserProfileActivity2Test.signIn(server, "facebook", "carol");
        UserStatusFragment me = openMe();
        TextView footer = (TextView) me.getView().findViewById(R.id.getMore);
        // An empty list is shown as the footer reading no_data.
        StandIn.await("empty", () -> footer.getText().toString().equals(me.getString(R.string.no_data)));
        assertTrue(me.statusLoader.getStatusItems().isEmpty());

        // After this every Facebook token is refused, so the pull-to-refresh request fails on its
        // token.
        server.refuseTokens("facebook");
        HomeFragmentTest.pull((PullToRefreshListView) me.getView().findViewById(R.id.blogList));
        // The refused token is expected to start FacebookAuthActivity with token_expire true, show
        // the expire_notice toast filled with the Facebook title, and leave the footer at no_data.
        Intent auth = StandIn.awaitStarted(FacebookAuthActivity.class);
        assertTrue(auth.getBooleanExtra("token_expire", false));
        assertEquals(String.format(me.getString(R.string.expire_notice), me.getString(R.string.facebook_title)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(me.getString(R.string.no_data), footer.getText().toString());
    }

    /**
     * The fragment is found by the tag "me", the same tag the tab is switched to, so it is only
     * there once the tab has been selected.
     */
    private static UserStatusFragment openMe() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("me");
        return (UserStatusFragment) main.getSupportFragmentManager().findFragmentByTag("me");
    }

    /**
     * Ids are looked up inside profileBar only, so each id is resolved within the bar and not
     * elsewhere in the fragment's view.
     */
    private static String text(UserStatusFragment me, int id) {
        return ((TextView) me.getView().findViewById(R.id.profileBar).findViewById(id)).getText().toString();
    }
}
