/*
 * Exercises SyncAccountAuthenticator.addAccount for Facebook, Twitter and Netease. prompt builds
 * AuthenticatorActivity from the KEY_INTENT that addAccount returns and clicks a button in the
 * dialog it shows. StandIn.open then walks the network's auth and friend-selection screens until
 * ZteMultiBindActivity starts. Each test adds users and signs one in on the server first, then
 * checks the single account created, its contacts sync setting and the values saved in the session
 * preferences.
 */
package com.talletia.hub.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.talletia.framework.ContactsSupport;
import com.talletia.framework.StandIn;
import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.R;
import com.talletia.hub.facebook.view.activity.FacebookAuthActivity;
import com.talletia.hub.facebook.view.activity.SelectFacebookContactActivity;
import com.talletia.hub.netease.view.activity.NeteaseAuthActivity;
import com.talletia.hub.netease.view.activity.SelectNeteaseFriendsActivity;
import com.talletia.hub.view.activity.AuthenticatorActivity;
import com.talletia.hub.view.activity.ZteMultiBindActivity;
import com.talletia.hub.twitter.view.activity.SelectTwitterFriendsActivity;
import com.talletia.hub.twitter.view.activity.TwitterAuthActivity;
import com.talletia.stubs.server.Model;
import com.talletia.stubs.server.StandInServer;

/**
 * Adding an account from Android's account settings: the authenticator's addAccount, the network
 * prompt of AuthenticatorActivity, the network's auth screen and sign-in, then the account.
 */
@RunWith(ZteTestRunner.class)
public class SyncAccountAuthenticatorTest {

    private StandInServer server;
    private Context app;

    @Before
    public void setUp() {
        ContactsSupport.install();
        server = StandIn.server();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void facebook_account_added_after_a_cancelled_prompt() {
        server.addUser("facebook", "alice");
        Model.User bob = server.addUser("facebook", "bob");
        // The nick set here is the name assertAccount expects in the account name.
        bob.nick = "Bob Brown";
        server.signInAs("facebook", "bob");

        // Cancelling the network prompt closes the screen and signs nobody in.
        AuthenticatorActivity cancelled = prompt("com.talletia.android.sync.facebook", R.id.alertdialog_btn_cancel);
        assertTrue(cancelled.isFinishing());
        // An empty call log on the server shows that cancelling reached no network.
        assertTrue(server.calls().isEmpty());

        prompt("com.talletia.android.sync.facebook", R.id.alertdialog_btn_confirm);
        StandIn.open(FacebookAuthActivity.class);
        StandIn.open(SelectFacebookContactActivity.class);
        StandIn.awaitStarted(ZteMultiBindActivity.class);
        assertAccount("com.talletia.android.sync.facebook", "Bob Brown");
        // Only the token's prefix, bob's id followed by "-", is checked.
        assertTrue(session().getString("facebook_access_token", "").startsWith(bob.id + "-"));
        // The saved icon path must end with bob's id and picture_q.jpg.
        assertTrue(session().getString("facebook_user_icon", "").endsWith(bob.id + "/picture_q.jpg"));
    }

    @Test
    public void twitter_account_added() {
        server.addUser("twitter", "alice");
        Model.User bob = server.addUser("twitter", "bob");
        bob.nick = "Bob T";
        server.signInAs("twitter", "bob");

        prompt("com.talletia.android.sync.twitter", R.id.alertdialog_btn_confirm);
        StandIn.open(TwitterAuthActivity.class);
        StandIn.open(SelectTwitterFriendsActivity.class);
        StandIn.awaitStarted(ZteMultiBindActivity.class);
        assertAccount("com.talletia.android.sync.twitter", "Bob T");
        // For Twitter the session keeps the screen name bob, not the nick.
        assertEquals("bob", session().getString("twitter_screen_name", null));
    }

    @Test
    public void netease_account_added() {
        server.addUser("netease", "alice");
        Model.User bob = server.addUser("netease", "bob");
        bob.nick = "Bob N";
        server.signInAs("netease", "bob");

        prompt("com.talletia.android.sync.netease", R.id.alertdialog_btn_confirm);
        StandIn.open(NeteaseAuthActivity.class);
        StandIn.open(SelectNeteaseFriendsActivity.class);
        StandIn.awaitStarted(ZteMultiBindActivity.class);
        assertAccount("com.talletia.android.sync.netease", "Bob N");
        assertTrue(session().getString("netease_access_token", "").startsWith(bob.id + "-"));
    }

    /** Asks the authenticator for the type's add-account screen and answers its network prompt. */
    private AuthenticatorActivity prompt(String type, int button) {
        // Only the account type is passed; the returned Bundle carries, under KEY_INTENT, the
        // intent that opens AuthenticatorActivity.
        Intent intent = new SyncAccountAuthenticator(app).addAccount(null, type, null, null, null)
                .getParcelable(AccountManager.KEY_INTENT);
        AuthenticatorActivity activity = Robolectric.buildActivity(AuthenticatorActivity.class, intent).setup().get();
        // The latest dialog is the network prompt the activity showed during setup; button is
        // either the confirm or the cancel id.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // The activity is returned so that the cancel case can check that it is finishing.
        return activity;
    }

    /**
     * Requires exactly one account of the type, named nick + "(" + label + ")", for example "Bob
     * Brown(" + label + ")", with contacts sync set to run automatically.
     */
    private void assertAccount(String type, String userName) {
        Account[] accounts = AccountManager.get(app).getAccountsByType(type);
        assertEquals(1, accounts.length);
        assertEquals(userName + "(" + app.getString(R.string.label) + ")", accounts[0].name);
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], "com.android.contacts"));
    }

    private android.content.SharedPreferences session() {
        // The same preferences file that the app writes the sign-in values to.
        return app.getSharedPreferences("zte_social_club_session", Context.MODE_PRIVATE);
    }
}
