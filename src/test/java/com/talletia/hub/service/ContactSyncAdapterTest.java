package com.talletia.hub.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.talletia.framework.ContactsSupport;
import com.talletia.framework.StandIn;
import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.sina.view.activity.SelectSinaFriendsActivity;
import com.talletia.hub.sina.view.activity.SinaAuthActivity;
import com.talletia.hub.view.activity.ZteMultiBindActivity;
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
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void refused_sina_token_asks_for_sign_in_again() {
        server.addUser("sina", "1234567890", "hub_official");
        Model.User bob = server.addUser("sina", "bob");
        server.addUser("sina", "carol");
        server.signInAs("sina", "bob");
        signIn(new Intent(app, SinaAuthActivity.class));
        String oldToken = session("sina_access_token");
        Account account = AccountManager.get(app).getAccountsByType("com.talletia.android.sync.sina")[0];

        server.refuseTokens("sina");
        new ContactSyncAdapter(app).onPerformSync(account, new Bundle(), "com.android.contacts", null, new SyncResult());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(notifications).getNotification(4);
        assertNotNull(notice);
        Intent screen = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(SinaAuthActivity.class.getName(), screen.getComponent().getClassName());

        signIn(screen);
        assertNull(shadowOf(notifications).getNotification(4));
        assertNotEquals(oldToken, session("sina_access_token"));
        assertEquals(bob.id, session("sina_user_id"));
    }

    private void signIn(Intent authScreen) {
        Robolectric.buildActivity(SinaAuthActivity.class, authScreen).setup();
        StandIn.open(SelectSinaFriendsActivity.class);
        StandIn.awaitStarted(ZteMultiBindActivity.class);
    }

    private String session(String key) {
        return app.getSharedPreferences("zte_social_club_session", Context.MODE_PRIVATE).getString(key, null);
    }
}
