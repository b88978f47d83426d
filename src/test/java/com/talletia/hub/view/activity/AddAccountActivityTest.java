/*
 * Adds Sina, Qweibo, Facebook and Twitter accounts through AddAccountActivity. choose opens
 * MainFragmentActivity, switches to the more tab, and taps the last account row. It then builds
 * AddAccountActivity from the intent that tap started and clicks the option whose label matches
 * the title. Each test walks the auth and friend-selection screens with StandIn.open until
 * ZteMultiBindActivity starts, then checks the account, the session values and, for Sina and
 * Qweibo, the follow and cloud registration on the server.
 */
package com.talletia.hub.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.talletia.framework.ContactsSupport;
import com.talletia.framework.StandIn;
import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.Qweibo.view.activity.QweiboAuthActivity;
import com.talletia.hub.Qweibo.view.activity.SelectQweiboFriendsActivity;
import com.talletia.hub.R;
import com.talletia.hub.facebook.view.activity.FacebookAuthActivity;
import com.talletia.hub.facebook.view.activity.SelectFacebookContactActivity;
import com.talletia.hub.twitter.view.activity.SelectTwitterFriendsActivity;
import com.talletia.hub.twitter.view.activity.TwitterAuthActivity;
import com.talletia.hub.sina.view.activity.SelectSinaFriendsActivity;
import com.talletia.hub.sina.view.activity.SinaAuthActivity;
import com.talletia.main.view.activity.MainFragmentActivity;
import com.talletia.stubs.server.Model;
import com.talletia.stubs.server.StandInServer;

/**
 * Adding an account from the app's add-account screen: sign-in through the stand-in, the token
 * saved, the system account with sync on, the own profile, the follow and the cloud registration,
 * then the friend-binding screen.
 */
@RunWith(ZteTestRunner.class)
public class AddAccountActivityTest {

    private StandInServer server;
    private Context app;

    @Before
    public void setUp() {
        ContactsSupport.install();
        server = StandIn.server();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void sina_sign_in_creates_the_account_after_a_failed_try() {
        // This fixed-id user is the one bob must end up following.
        server.addUser("sina", "1234567890", "hub_official");
        server.addUser("sina", "alice");
        Model.User bob = server.addUser("sina", "bob");

        // A name the sign-in does not know fails, and the screen closes without an account.
        server.signInAs("sina", "nobody");
        choose(R.string.sina_title);
        SinaAuthActivity failed = StandIn.open(SinaAuthActivity.class).get();
        StandIn.await("failed sign-in", failed::isFinishing);
        // The failed try reports network_error through a toast.
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        server.signInAs("sina", "bob");
        choose(R.string.sina_title);
        StandIn.open(SinaAuthActivity.class);
        StandIn.open(SelectSinaFriendsActivity.class);
        StandIn.awaitStarted(ZteMultiBindActivity.class);

        assertAccount("com.talletia.android.sync.sina", "bob");
        assertTrue(session().getString("sina_access_token", "").startsWith(bob.id + "-"));
        // The follow and the registration are polled through StandIn.await rather than read once.
        StandIn.await("follow", () -> bob.following.contains("1234567890"));
        StandIn.await("cloud registration", () -> server.registrations().size() == 1);
        // The registration carries bob's id as snsid and sina as type.
        assertEquals(bob.id, server.registrations().get(0).get("snsid"));
        assertEquals("sina", server.registrations().get(0).get("type"));
    }

    @Test
    public void qweibo_sign_in_creates_the_account() {
        // MiFriendsHub is the user the follow check below expects bob to follow.
        server.addUser("qweibo", "MiFriendsHub");
        server.addUser("qweibo", "alice");
        Model.User bob = server.addUser("qweibo", "bob");
        bob.nick = "Bob B";
        server.signInAs("qweibo", "bob");

        choose(R.string.qweibo_title);
        StandIn.open(QweiboAuthActivity.class);
        StandIn.open(SelectQweiboFriendsActivity.class);
        StandIn.awaitStarted(ZteMultiBindActivity.class);

        // Qweibo accounts are created under the tencent account type.
        assertAccount("com.talletia.android.sync.tencent", "Bob B");
        assertTrue(session().getString("qweibo_access_token", "").startsWith(bob.id + "-"));
        // qweibo_user_id holds the user name bob rather than an id.
        assertEquals("bob", session().getString("qweibo_user_id", null));
        StandIn.await("follow", () -> bob.following.contains(server.user("qweibo", "MiFriendsHub").id));
        StandIn.await("cloud registration", () -> server.registrations().size() == 1);
        // The Qweibo registration uses bob's openId in lower case as snsid, along with his nick.
        assertEquals(bob.openId().toLowerCase(), server.registrations().get(0).get("snsid"));
        assertEquals("Bob B", server.registrations().get(0).get("nick"));
    }

    /** Outside China the screen offers Facebook and Twitter; each is added in turn. */
    @Test
    @Config(qualifiers = "mcc310")
    public void facebook_and_twitter_sign_in_create_their_accounts() {
        server.addUser("facebook", "alice");
        Model.User fbBob = server.addUser("facebook", "bob");
        server.signInAs("facebook", "bob");
        server.addUser("twitter", "carol");
        server.signInAs("twitter", "carol");

        choose(R.string.facebook_title);
        StandIn.open(FacebookAuthActivity.class);
        StandIn.open(SelectFacebookContactActivity.class);
        StandIn.awaitStarted(ZteMultiBindActivity.class);
        assertAccount("com.talletia.android.sync.facebook", "bob");
        assertTrue(session().getString("facebook_access_token", "").startsWith(fbBob.id + "-"));

        choose(R.string.twitter_title);
        StandIn.open(TwitterAuthActivity.class);
        StandIn.open(SelectTwitterFriendsActivity.class);
        StandIn.awaitStarted(ZteMultiBindActivity.class);
        assertAccount("com.talletia.android.sync.twitter", "carol");
        assertEquals("carol", session().getString("twitter_screen_name", null));
    }

    /** Opens the add-account screen from the "+" row under the settings tab's accounts. */
    private void choose(int title) {
        // A new main screen is built on each call, so one choose is needed per account added.
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("more");
        // Idling lets the tab switch finish before the account list is read.
        ShadowLooper.idleMainLooper();
        // Clearing the queue makes getNextStartedActivity return the intent from this tap and not
        // one queued during setup.
        shadowOf(main).clearNextStartedActivities();
        ListView accounts = (ListView) main.findViewById(R.id.me_account_list);
        // The last child of the list is the "+" row that opens the add-account screen.
        StandIn.tap(accounts.getChildAt(accounts.getChildCount() - 1));
        AddAccountActivity add = Robolectric.buildActivity(AddAccountActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) add.findViewById(R.id.accountList);
        // Options are matched by label, because the list offered depends on the configuration.
        for (int i = 0; i < add.options.size(); i++) {
            if (add.options.get(i).label.equals(add.getString(title))) {
                // A null view is passed; only the position picks the option.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails, naming the label, when the screen does not offer it.
        throw new AssertionError("no option " + add.getString(title));
    }

    /**
     * Unlike the authenticator test's check, this one also requires automatic sync for
     * com.talletia.content.
     */
    private void assertAccount(String type, String userName) {
        Account[] accounts = AccountManager.get(app).getAccountsByType(type);
        assertEquals(1, accounts.length);
        assertEquals(userName + "(" + app.getString(R.string.label) + ")", accounts[0].name);
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], "com.android.contacts"));
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], "com.talletia.content"));
    }

    private SharedPreferences session() {
        return app.getSharedPreferences("zte_social_club_session", Context.MODE_PRIVATE);
    }
}
