/*
 * Checks what happens when a network refuses the saved token during
 * ContactSyncAdapter.onPerformSync. For each network the test signs bob in through the auth and
 * friend-select screens, makes the server refuse tokens, runs the sync and expects a notification
 * whose content intent opens that network's auth screen. Signing in again through that intent must
 * clear the notification and store a new token. For the networks other than Sina, a further sync
 * must then reach the server and leave no notice. The notification ids are 4 for Sina, 1 Facebook,
 * 2 Tencent, 3 Twitter and 5 Netease.
 */
package com.talletia.hub.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

import com.talletia.framework.ContactsSupport;
import com.talletia.framework.StandIn;
import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.Qweibo.view.activity.QweiboAuthActivity;
import com.talletia.hub.Qweibo.view.activity.SelectQweiboFriendsActivity;
import com.talletia.hub.facebook.view.activity.FacebookAuthActivity;
import com.talletia.hub.facebook.view.activity.SelectFacebookContactActivity;
import com.talletia.hub.netease.view.activity.NeteaseAuthActivity;
import com.talletia.hub.netease.view.activity.SelectNeteaseFriendsActivity;
import com.talletia.hub.sina.view.activity.SelectSinaFriendsActivity;
import com.talletia.hub.sina.view.activity.SinaAuthActivity;
import com.talletia.hub.twitter.view.activity.SelectTwitterFriendsActivity;
import com.talletia.hub.twitter.view.activity.TwitterAuthActivity;
import com.talletia.stubs.server.Model;
import com.talletia.stubs.server.StandInServer;

/**
 * A token the network refuses during the contact sync: the re-sign-in notification, its screen,
 * and signing in again.
 */
@RunWith(ZteTestRunner.class)
public class ContactSyncAdapterTest {

    private StandInServer server;
    private Context app;

    @Before
    public void setUp() {
        ContactsSupport.install();
        server = StandIn.server();
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every test starts with Wi-Fi reported as connected, type TYPE_WIFI and state CONNECTED,
        // so the sync runs as it would on a device that is online.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void refused_sina_token_asks_for_sign_in_again() {
        // Sina's server gets hub_official with a fixed id as well as bob and carol, while reSignIn
        // adds only bob for the other networks.
        server.addUser("sina", "1234567890", "hub_official");
        Model.User bob = server.addUser("sina", "bob");
        server.addUser("sina", "carol");
        server.signInAs("sina", "bob");
        StandIn.signIn(SinaAuthActivity.class, new Intent(app, SinaAuthActivity.class), SelectSinaFriendsActivity.class);
        // The token is read before the refusal so it can be compared after the second sign-in,
        // which shows a new one was issued.
        String oldToken = session("sina_access_token");
        Account account = AccountManager.get(app).getAccountsByType("com.talletia.android.sync.sina")[0];

        // refuseTokens makes the server turn down Sina's tokens, so the sync below meets the
        // refusal.
        server.refuseTokens("sina");
        new ContactSyncAdapter(app).onPerformSync(account, new Bundle(), "com.android.contacts", null, new SyncResult());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(notifications).getNotification(4);
        assertNotNull(notice);
        // getSavedIntent gives the Intent inside the PendingIntent, that is, the screen the notice
        // opens when tapped.
        Intent screen = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(SinaAuthActivity.class.getName(), screen.getComponent().getClassName());

        StandIn.signIn(SinaAuthActivity.class, screen, SelectSinaFriendsActivity.class);
        // Signing in again cancels the notice.
        assertNull(shadowOf(notifications).getNotification(4));
        assertNotEquals(oldToken, session("sina_access_token"));
        // The same user, bob, comes back with a new token.
        assertEquals(bob.id, session("sina_user_id"));
    }

    /**
     * Each other network's expiry error (Facebook 190, Tencent 36, Twitter 401, Netease
     * token_invalid) during the friends' fetch gives its notification; its screen signs bob in again
     * and the next contact sync reaches the network and goes through.
     */
    @Test
    public void refused_tokens_of_the_other_networks_ask_for_sign_in_again() {
        // The first argument names the server network and the keys in the session preferences; the
        // second is the account type suffix. They differ only for Tencent, where qweibo stands
        // against tencent.
        reSignIn("facebook", "facebook", 1, FacebookAuthActivity.class, SelectFacebookContactActivity.class);
        reSignIn("qweibo", "tencent", 2, QweiboAuthActivity.class, SelectQweiboFriendsActivity.class);
        reSignIn("twitter", "twitter", 3, TwitterAuthActivity.class, SelectTwitterFriendsActivity.class);
        reSignIn("netease", "netease", 5, NeteaseAuthActivity.class, SelectNeteaseFriendsActivity.class);
    }

    private void reSignIn(String network, String snsType, int id, Class<? extends Activity> auth,
            Class<? extends Activity> select) {
        server.addUser(network, "bob");
        server.signInAs(network, "bob");
        StandIn.signIn(auth, new Intent(app, auth), select);
        String oldToken = session(network + "_access_token");
        // Each network's account type ends in its sync type, as in
        // com.talletia.android.sync.tencent.
        Account account = AccountManager.get(app).getAccountsByType("com.talletia.android.sync." + snsType)[0];

        server.refuseTokens(network);
        Intent screen = shadowOf(syncFor(account, network, id).contentIntent).getSavedIntent();
        // The network is passed as the assertion message, so a failure names the network it
        // happened on.
        assertEquals(network, auth.getName(), screen.getComponent().getClassName());

        StandIn.signIn(auth, screen, select);
        assertNull(network, notifications().getNotification(id));
        assertNotEquals(network, oldToken, session(network + "_access_token"));
        // Calls are counted before the next sync; a larger count after it, with no notice left,
        // shows that the sync reached the network with the new token.
        long calls = calls(network);
        assertNull(network, syncFor(account, network, id));
        assertTrue(network, calls(network) > calls);
    }

    private long calls(String network) {
        return server.calls().stream().filter(call -> call.network.equals(network)).count();
    }

    /** Runs the account's contact sync as a due one; returns the re-sign-in notification it left. */
    private Notification syncFor(Account account, String network, int id) {
        // Removing the last contact sync time makes the sync due, so calling syncFor twice in one
        // test runs the sync both times.
        app.getSharedPreferences("zte_social_club_session", 0).edit()
                .remove(network + "_latest_sync_contact_time").commit();
        new ContactSyncAdapter(app).onPerformSync(account, new Bundle(), "com.android.contacts", null, new SyncResult());
        // This is null when the sync left no notice under this id.
        return notifications().getNotification(id);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Mode 0 in syncFor and MODE_PRIVATE here are the same value, so both read the same session
     * file.
     */
    private String session(String key) {
        return app.getSharedPreferences("zte_social_club_session", Context.MODE_PRIVATE).getString(key, null);
    }
}
