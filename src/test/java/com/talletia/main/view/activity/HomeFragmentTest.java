/*
 * Exercises the home tab of MainFragmentActivity against the StandInServer. Accounts are signed in
 * through their auth and friend-selection screens, statuses are posted on the server, and the
 * HomeFragment tagged "update" is polled until its list managers hold the expected texts. Helpers
 * shared with other tests build rows the way the list adapter does, simulate a pull-to-refresh
 * drag and pick entries from the account filter popup. Timeline order relies on the post helper
 * spacing statuses more than a second apart, because feed times are in seconds.
 */
package com.talletia.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.ContactsContract.RawContacts;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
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
import com.talletia.hub.Qweibo.view.activity.QweiboAuthActivity;
import com.talletia.hub.Qweibo.view.activity.SelectQweiboFriendsActivity;
import com.talletia.hub.R;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.facebook.view.activity.FacebookAuthActivity;
import com.talletia.hub.facebook.view.activity.SelectFacebookContactActivity;
import com.talletia.hub.twitter.view.activity.SelectTwitterFriendsActivity;
import com.talletia.hub.twitter.view.activity.TwitterAuthActivity;
import com.talletia.hub.sina.view.activity.SelectSinaFriendsActivity;
import com.talletia.hub.sina.view.activity.SinaAuthActivity;
import com.talletia.hub.view.activity.ZteMultiBindActivity;
import com.talletia.main.model.StatusData;
import com.talletia.main.view.component.PullToRefreshListView;
import com.talletia.main.view.component.feed2.FeedItem;
import com.talletia.main.view.component.feed2.StatusListView;
import com.talletia.stubs.server.Model;
import com.talletia.stubs.server.StandInServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The home tab: the accounts' home timelines merged newest first, pull to refresh, one account
 * chosen in the filter, "more", the statuses of the bound contacts, an empty timeline and a
 * refused token.
 */
@RunWith(ZteTestRunner.class)
public class HomeFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() {
        ContactsSupport.install();
        server = StandIn.server();
        // The session preference is written before any activity is built, so every screen reads
        // is_network_prompt_again_from_app as false from the start.
        RuntimeEnvironment.getApplication().getSharedPreferences("zte_social_club_session", 0).edit()
                .putBoolean("is_network_prompt_again_from_app", false).commit();
    }

    @Test
    public void two_accounts_merge_in_time_order_refresh_and_filter() throws Exception {
        Model.User bob = signIn(server, "sina", "bob");
        Model.User dave = signIn(server, "qweibo", "dave");
        Model.User alice = server.addUser("sina", "alice");
        Model.User erin = server.addUser("qweibo", "erin");
        bob.following.add(alice.id);
        dave.following.add(erin.id);
        // The stranger is never followed, so this status must stay out of the three-item timeline
        // expected below.
        server.post(server.addUser("sina", "stranger"), "not followed");
        // The feed's times are in seconds, so each post is a second newer than the one before.
        post(alice, "sina old");
        // The comments and the repost attach to erin's and alice's posts and feed the counts
        // checked later. None of them appears in the merged list.
        server.post(dave, "qweibo comment").commentOn = post(erin, "qweibo middle");
        Model.Status sinaNew = post(alice, "sina new");
        // The picture URL points at the server itself, so the row's textImage becomes visible once
        // the image loads.
        sinaNew.picture = server.url() + "sina/pic/1.jpg";
        server.post(bob, "comment").commentOn = sinaNew;
        server.post(server.user("sina", "stranger"), "repost").reposted = sinaNew;

        HomeFragment home = openHome();
        // Waiting on the size first and then comparing the whole list checks the order, newest
        // first across both networks: sina new, qweibo middle, sina old.
        StandIn.await("merged timeline", () -> texts(home.homeListManager).size() == 3);
        assertEquals(List.of("sina new", "qweibo middle", "sina old"), texts(home.homeListManager));
        // Avatars and network icons keep a small size, so a row takes well under half the screen.
        ListView rows = (ListView) home.getView().findViewById(R.id.blogList);
        int height = home.getActivity().getWindow().getDecorView().getHeight();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Doubling each row height keeps the check strict: for example, a 500-pixel row on a
            // 900-pixel window gives 1000, which is not below 900, so the check fails.
            assertTrue(rows.getChildAt(i).getHeight() * 2 < height);
        }
        // A row shows the status's time, client, counts and picture; its avatar opens the poster.
        View sina = row(home, 0);
        // The time column formats createdAt to the minute with the pattern yyyy-MM-dd HH:mm in the
        // default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(sinaNew.createdAt)), text(sina, R.id.time));
        assertEquals(home.getString(R.string.from, "Talletia"), text(sina, R.id.from));
        // sinaNew has one repost (the stranger's) and one comment (bob's). The qweibo row below
        // has no reposts and dave's one comment.
        assertEquals(List.of("1", "1"), List.of(text(sina, R.id.repostscount), text(sina, R.id.commentscount)));
        StandIn.await("picture", () -> row(home, 0).findViewById(R.id.textImage).getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.from, "Talletia"), text(row(home, 1), R.id.from));
        assertEquals(List.of("0", "1"), List.of(text(row(home, 1), R.id.repostscount), text(row(home, 1), R.id.commentscount)));
        sina.findViewById(R.id.headicon).performClick();
        // The head icon starts UserProfileActivity2 with the row's network as accountType.
        assertEquals("sina", StandIn.awaitStarted(UserProfileActivity2.class).getStringExtra("accountType"));

        // Favourited in the detail, the status opens favourited again from the timeline.
        Intent detail = openDetail(home, 0);
        // awaitStarted yields only the started intent, so the detail screen is built from it here
        // to be driven by hand.
        ZteWeiboDetailActivity screen = Robolectric.buildActivity(ZteWeiboDetailActivity.class, detail).setup().get();
        screen.findViewById(R.id.toolbar_fav).performClick();
        StandIn.await("favourited", () -> home.getString(R.string.fav_succeed).equals(ShadowToast.getTextOfLatestToast()));
        screen.finish();
        // Handing the detail's result code and intent back to the home activity lets the list
        // record the favourite. The second openDetail then reads favorited from the weiboinfo
        // extra.
        shadowOf(home.getActivity()).receiveResult(detail, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(((StatusData) openDetail(home, 0).getSerializableExtra("weiboinfo")).favorited);

        // post sleeps first, so this status is the newest and must head the refreshed list of
        // four.
        post(erin, "qweibo newest");
        pull((PullToRefreshListView) home.getView().findViewById(R.id.blogList));
        StandIn.await("refreshed", () -> texts(home.homeListManager).size() == 4);
        assertEquals("qweibo newest", texts(home.homeListManager).get(0));

        // Filtering to Sina drops both Qweibo statuses, leaving sina new then sina old.
        choose(home, home.getString(R.string.sina_title));
        StandIn.await("sina only", () -> texts(home.homeListManager).size() == 2);
        assertEquals(List.of("sina new", "sina old"), texts(home.homeListManager));
    }

    /** Outside China the home list merges the Facebook wall and the Twitter home timeline. */
    @Test
    @Config(qualifiers = "mcc310")
    public void facebook_and_twitter_timelines_merge() throws Exception {
        // This plain activity serves only as the context for the two auth intents.
        Activity app = Robolectric.buildActivity(Activity.class).get();
        server.addUser("facebook", "fiona");
        server.signInAs("facebook", "fiona");
        StandIn.signIn(FacebookAuthActivity.class, new Intent(app, FacebookAuthActivity.class),
                SelectFacebookContactActivity.class);
        Model.User tom = server.addUser("twitter", "tom");
        server.signInAs("twitter", "tom");
        StandIn.signIn(TwitterAuthActivity.class, new Intent(app, TwitterAuthActivity.class),
                SelectTwitterFriendsActivity.class);
        Model.User tess = server.addUser("twitter", "tess");
        tom.following.add(tess.id);
        Model.Status wall = post(server.user("facebook", "fiona"), "wall post");
        server.post(server.user("facebook", "fiona"), "fine").commentOn = wall;
        // One comment and two likes on the wall post produce the comment count 1 and like count 2
        // checked below.
        wall.likedBy.addAll(List.of(tom.id, tess.id));
        Model.Status tweet = post(tess, "tweet");

        HomeFragment home = openHome();
        // The tweet is posted after the wall post, so it comes first. The wall row's text is
        // checked only by its ending.
        StandIn.await("merged timeline", () -> texts(home.homeListManager).size() == 2);
        assertEquals("tweet", texts(home.homeListManager).get(0));
        assertTrue(texts(home.homeListManager).get(1).endsWith("wall post"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(tweet.createdAt)), text(row(home, 0), R.id.time));
        assertEquals(List.of("1", "2"), List.of(text(row(home, 1), R.id.commentscount), text(row(home, 1), R.id.likescount)));
        row(home, 1).findViewById(R.id.headicon).performClick();
        assertEquals("facebook", StandIn.awaitStarted(UserProfileActivity2.class).getStringExtra("accountType"));
    }

    @Test
    public void more_loads_the_next_page_and_friends_shows_the_bound_contacts() throws Exception {
        Model.User bob = signIn(server, "sina", "bob");
        Model.User alice = server.addUser("sina", "alice");
        Model.User carl = server.addUser("sina", "carl");
        bob.following.add(alice.id);
        bob.following.add(carl.id);
        // Alice's 25 statuses plus carl's one make 26. The first page holds 20, and carl's, posted
        // last, leads it.
        for (int i = 0; i < 25; i++) {
            server.post(alice, "alice " + i);
        }
        server.post(carl, "carl 0");

        HomeFragment home = openHome();
        StandIn.await("first page", () -> texts(home.homeListManager).size() == 20);
        assertEquals("carl 0", texts(home.homeListManager).get(0));
        home.getView().findViewById(R.id.getMore).performClick();
        // "More" appends the remaining six, so alice 0, the oldest, lands at index 25.
        StandIn.await("second page", () -> texts(home.homeListManager).size() == 26);
        assertEquals("alice 0", texts(home.homeListManager).get(25));

        // Only carl is bound to a local contact: his statuses make the friends list.
        ContentValues contact = new ContentValues();
        // A raw contact with the Sina sync account type and carl's id as SOURCE_ID binds carl.
        // Alice stays unbound, so the friends list holds only carl 0.
        contact.put(RawContacts.ACCOUNT_TYPE, "com.talletia.android.sync.sina");
        contact.put(RawContacts.ACCOUNT_NAME, "carl");
        contact.put(RawContacts.SOURCE_ID, carl.id);
        home.getActivity().getContentResolver().insert(RawContacts.CONTENT_URI, contact);
        choose(home, home.getString(R.string.friendsPost));
        StandIn.await("bound contacts", () -> texts(home.localListManager).size() == 1);
        assertEquals("carl 0", texts(home.localListManager).get(0));
        assertEquals(View.VISIBLE, home.localListView.getVisibility());
    }

    @Test
    public void empty_timeline_then_refused_token_asks_to_sign_in_again() throws Exception {
        signIn(server, "sina", "bob");
        HomeFragment home = openHome();
        TextView footer = (TextView) home.getView().findViewById(R.id.getMore);
        // With nothing posted, the footer shows no_data and the list has no items.
        StandIn.await("empty", () -> footer.getText().toString().equals(home.getString(R.string.no_data)));
        assertTrue(home.homeListManager.getStatusItems().isEmpty());

        // Once Sina tokens are refused, a pull must start SinaAuthActivity with token_expire set
        // and toast expire_notice filled with the Sina title. The footer must stay at no_data.
        server.refuseTokens("sina");
        pull((PullToRefreshListView) home.getView().findViewById(R.id.blogList));
        Intent auth = StandIn.awaitStarted(SinaAuthActivity.class);
        assertTrue(auth.getBooleanExtra("token_expire", false));
        assertEquals(String.format(home.getString(R.string.expire_notice), home.getString(R.string.sina_title)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(home.getString(R.string.no_data), footer.getText().toString());
    }

    /** Signs the user in through the network's own screens (Sina or Qweibo). */
    static Model.User signIn(StandInServer server, String network, String name) {
        // Sina sign-in needs the hub_official user added first, and Qweibo needs MiFriendsHub. Any
        // network other than "sina" takes the Qweibo branch.
        boolean sina = network.equals("sina");
        if (sina) {
            server.addUser("sina", "1234567890", "hub_official");
        } else {
            server.addUser("qweibo", "MiFriendsHub");
        }
        Model.User user = server.addUser(network, name);
        server.signInAs(network, name);
        Class<? extends Activity> auth = sina ? SinaAuthActivity.class : QweiboAuthActivity.class;
        Robolectric.buildActivity(auth, new Intent(RuntimeEnvironment.getApplication(), auth)).setup();
        Class<? extends Activity> select = sina ? SelectSinaFriendsActivity.class : SelectQweiboFriendsActivity.class;
        StandIn.open(select);
        StandIn.awaitStarted(ZteMultiBindActivity.class);
        // The follows made during binding are cleared, so each test's timeline holds only the
        // follows it adds itself.
        user.following.clear();
        return user;
    }

    private Model.Status post(Model.User author, String text) throws InterruptedException {
        // Sleeping 1100 ms before each post keeps createdAt values more than a second apart, so
        // second-resolution feed times still order the posts.
        Thread.sleep(1100);
        return server.post(author, text);
    }

    private static HomeFragment openHome() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("update");
    }

    /**
     * Collects the text of each item's Microblog payload in list order. A payload of another type
     * fails the cast.
     */
    static List<String> texts(StatusListView list) {
        List<String> texts = new ArrayList<String>();
        for (FeedItem item : list.getStatusItems()) {
            texts.add(((Microblog) item.getPayload()).text);
        }
        return texts;
    }

    /** The home list's row for the status at the index, as the list shows it. */
    static View row(HomeFragment home, int index) {
        ListView list = (ListView) home.getView().findViewById(R.id.blogList);
        // Adapter positions include the header rows, hence the offset. Passing a null convertView
        // builds a fresh view rather than reusing the one on screen.
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the status at the index in the home list and returns the detail screen it starts. */
    private static Intent openDetail(HomeFragment home, int index) {
        ListView list = (ListView) home.getView().findViewById(R.id.blogList);
        int position = list.getHeaderViewsCount() + index;
        // Both position and id are the header-adjusted index.
        list.performItemClick(row(home, index), position, position);
        return StandIn.awaitStarted(ZteWeiboDetailActivity.class);
    }

    /** Drags the list down from its top and lets go, as a finger would. */
    static void pull(PullToRefreshListView list) {
        // Scrolled back to its top the list shows its header row, whatever the window's touch mode
        // (out of it, a selection would skip the header, which cannot be selected).
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Scrolling up by ten list heights brings the list to its top before the drag begins.
        list.scrollListBy(-10 * list.getHeight());
        long now = SystemClock.uptimeMillis();
        // Down at y 0, then move and up at y 600, all with one timestamp: a 600-pixel downward
        // drag from the top, which the tests expect to trigger a refresh.
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 600, 0));
    }

    /** Opens the account filter and picks the row with the label. */
    static void choose(android.support.v4.app.Fragment fragment, String label) {
        // The filter opens as a popup window, whose list is read from the application shadow's
        // latest popup.
        StandIn.tap(fragment.getView().findViewById(R.id.updateFilter));
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.sns_select_listview);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Rows are matched by equals against the label, so the adapter items must be the label
            // strings. The first match is clicked, and no match fails the test.
            if (rows.getAdapter().getItem(i).equals(label)) {
                rows.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no filter row " + label);
    }
}
