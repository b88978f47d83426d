/*
 * Exercises SearchActivity for several networks against StandInServer, starting each test from the
 * Sina account that setUp signs in. A test opens the screen with an accountType extra and types a
 * query through the search helper. It then waits on the result list, a toast, a user's following
 * set or the server's call log. The user results list a follow button per row, and the status tab
 * switches to posts that contain the text. followFoundUserThenShowPosts holds the flow shared by
 * the qweibo and twitter tests, which sign a second account in on top of the Sina one.
 */
package com.talletia.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.talletia.framework.ContactsSupport;
import com.talletia.framework.StandIn;
import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.R;
import com.talletia.stubs.server.Model;
import com.talletia.stubs.server.StandInServer;

/**
 * Searching Sina for users and following one from the results; no match; a refused follow; Sina's,
 * Qweibo's and Twitter's post search, and the user search of Qweibo, Twitter and Facebook.
 */
@RunWith(ZteTestRunner.class)
public class SearchActivityTest {

    private StandInServer server;
    /**
     * The Sina user signed in for every test; follow checks read its following set on the server
     * model.
     */
    private Model.User bob;

    @Before
    public void setUp() {
        ContactsSupport.install();
        server = StandIn.server();
        bob = UserProfileActivity2Test.signInSina(server, "bob");
    }

    @Test
    public void user_search_follows_from_results_and_reports_no_match() {
        Model.User alice = server.addUser("sina", "alice");
        Model.User alina = server.addUser("sina", "alina");
        server.addUser("sina", "carol");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("accountType", "sina");
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are looked up.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ListView results = (ListView) search.findViewById(R.id.search_result_list);

        // "ali" matches alice and alina but not carol, hence two rows; row 0 is alice and row 1
        // alina, as the follow checks below rely on.
        search(search, "ali");
        StandIn.await("results", () -> results.getAdapter().getCount() == 2);
        follow(results, 0).performClick();
        StandIn.await("followed", () -> bob.following.contains(alice.id));
        StandIn.await("label", () -> search.getString(R.string.unfollow).equals(follow(results, 0).getText().toString()));

        // A follow the network refuses leaves the row as it was.
        server.refuseTokens("sina");
        // With tokens refused the click still reaches the server, so the wait looks for a recorded
        // call whose uid is alina's id, and only then checks that neither the model nor the button
        // label changed.
        follow(results, 1).performClick();
        StandIn.await("refused", () -> server.calls().stream()
                .anyMatch(call -> alina.id.equals(call.get("uid"))));
        assertFalse(bob.following.contains(alina.id));
        assertEquals(search.getString(R.string.follow), follow(results, 1).getText().toString());
    }

    @Test
    public void search_without_match_says_so() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        // No accountType extra is set here; "nobody" matches no user, so the list stays empty and
        // the no_data toast shows.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        search(search, "nobody");
        StandIn.await("toast", () -> search.getString(R.string.no_data).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) search.findViewById(R.id.search_result_list)).getAdapter().getCount());
    }

    @Test
    public void sina_post_search_shows_the_posts_with_the_text() {
        Model.User alice = server.addUser("sina", "alice");
        server.post(alice, "green tea");
        server.post(alice, "coffee");
        server.post(bob, "tea time");
        // Three posts, two of them with "tea"; the expected order puts the later post, "tea time",
        // before "green tea".
        SearchActivity search = open("sina");
        // The status tab carries the weibo label and must be clicked before the search, switching
        // the screen from users to posts.
        TextView posts = (TextView) search.findViewById(R.id.status_tab);
        assertEquals(search.getString(R.string.weibo), posts.getText().toString());
        posts.performClick();
        search(search, "tea");
        StandIn.await("posts", () -> UserProfileActivity2Test.texts(search).equals(Arrays.asList("tea time", "green tea")));
    }

    @Test
    public void qweibo_search_follows_a_found_user_and_shows_the_posts() {
        followFoundUserThenShowPosts(UserProfileActivity2Test.signIn(server, "qweibo", "tom"));
    }

    @Test
    public void twitter_search_follows_a_found_user_and_shows_the_tweets() {
        followFoundUserThenShowPosts(UserProfileActivity2Test.signIn(server, "twitter", "carol"));
    }

    @Test
    public void facebook_user_search_lists_people_without_a_follow_button() {
        UserProfileActivity2Test.signIn(server, "facebook", "dave");
        server.addUser("facebook", "alice");
        SearchActivity search = open("facebook");
        ListView results = (ListView) search.findViewById(R.id.search_result_list);
        search(search, "ali");
        // Of the Facebook users, only alice matches "ali"; the signed-in dave does not.
        StandIn.await("people", () -> results.getAdapter().getCount() == 1);
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("alice", ((TextView) row.findViewById(R.id.username)).getText().toString());
        // Facebook rows keep the follow_action view but hide it as GONE.
        assertEquals(View.GONE, row.findViewById(R.id.follow_action).getVisibility());
    }

    /** Finds the user "teacher" by "tea", follows from the results, then shows the posts with "tea". */
    private void followFoundUserThenShowPosts(Model.User me) {
        // The user is created on the caller's own network so one flow serves qweibo and twitter;
        // "tea" matches this one user name and, after the tab switch, only the "green tea" post.
        Model.User teacher = server.addUser(me.network, "teacher");
        server.post(teacher, "green tea");
        server.post(teacher, "coffee");
        SearchActivity search = open(me.network);
        ListView results = (ListView) search.findViewById(R.id.search_result_list);
        search(search, "tea");
        StandIn.await("users", () -> results.getAdapter().getCount() == 1);
        follow(results, 0).performClick();
        StandIn.await("followed", () -> me.following.contains(teacher.id));
        // No second search call is made: clicking the status tab alone lists the posts for the
        // text already in the input.
        search.findViewById(R.id.status_tab).performClick();
        StandIn.await("posts", () -> UserProfileActivity2Test.texts(search).equals(Arrays.asList("green tea")));
    }

    /**
     * Builds and fully starts a SearchActivity whose accountType extra is the given network key.
     */
    private static SearchActivity open(String network) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("accountType", network);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /**
     * Types the text, then checks the search button's label and height before clicking, so a test
     * fails early if the button never appears.
     */
    private static void search(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.search_input)).setText(text);
        // The button shows once there is text, with its word.
        ShadowLooper.idleMainLooper();
        // The height check relies on layout having run during the idle above.
        Button button = (Button) search.findViewById(R.id.search_btn);
        assertEquals(search.getString(R.string.search), button.getText().toString());
        assertTrue(button.getHeight() > 0);
        button.performClick();
    }

    /**
     * Builds a new row for the position with no recycled view, so the label read from it reflects
     * the adapter's current state.
     */
    private static Button follow(ListView results, int position) {
        View row = results.getAdapter().getView(position, null, results);
        return (Button) row.findViewById(R.id.follow_action);
    }
}
