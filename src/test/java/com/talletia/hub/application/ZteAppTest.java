/*
 * Checks that the saved Sina and Twitter sessions come back after a simulated restart. Each
 * network gets users on the server and a chosen signed-in user, then signIn drives its auth screen
 * and friend-select screen until ZteMultiBindActivity starts. The test then swaps each static
 * client and sync-parameter holder on ZteApp for a new instance and calls onCreate again on the
 * same application. It expects the adapters to load the signed-in users, and Facebook, which is
 * never signed in, to stay invalid.
 */
package com.talletia.hub.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.talletia.framework.ContactsSupport;
import com.talletia.framework.StandIn;
import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.adapter.mblog.Qweibo.android.QweiboClient;
import com.talletia.hub.adapter.mblog.client.netease.NeteaseWeiboClient;
import com.talletia.hub.adapter.mblog.sina.android.SinaApiConfig;
import com.talletia.hub.adapter.mblog.twitter.auth.TwitterClient;
import com.talletia.hub.adapter.rest.core.auth.FacebookToken;
import com.talletia.hub.sina.view.activity.SelectSinaFriendsActivity;
import com.talletia.hub.sina.view.activity.SinaAuthActivity;
import com.talletia.hub.twitter.view.activity.SelectTwitterFriendsActivity;
import com.talletia.hub.twitter.view.activity.TwitterAuthActivity;
import com.talletia.hub.view.activity.ZteMultiBindActivity;
import com.talletia.stubs.server.StandInServer;

/**
 * After a restart the app restores the saved sessions, and the restored tokens still sign its
 * requests in.
 */
@RunWith(ZteTestRunner.class)
public class ZteAppTest {

    private StandInServer server;
    private ZteApp app;

    @Before
    public void setUp() {
        ContactsSupport.install();
        server = StandIn.server();
        // The cast needs the runner to use ZteApp as the application class; any other class makes
        // it throw ClassCastException.
        app = (ZteApp) RuntimeEnvironment.getApplication();
    }

    @Test
    public void restart_restores_the_saved_sessions() throws Exception {
        // Each network holds more than the one user signed in, so the names read back after the
        // restart show which session was restored, not just that one exists.
        server.addUser("sina", "1234567890", "hub_official");
        server.addUser("sina", "bob");
        server.addUser("twitter", "alice");
        server.addUser("twitter", "carol");
        // signInAs comes before signIn because it picks the user that the auth screen's sign-in
        // yields.
        server.signInAs("sina", "bob");
        server.signInAs("twitter", "carol");
        signIn(SinaAuthActivity.class, SelectSinaFriendsActivity.class);
        signIn(TwitterAuthActivity.class, SelectTwitterFriendsActivity.class);

        // A new process starts with empty clients; onCreate fills them from the saved sessions.
        ZteApp.mSinaWeibo = new SinaApiConfig();
        ZteApp.mTwitter = new TwitterClient();
        ZteApp.mFacebook = new FacebookToken();
        ZteApp.mQweibo = new QweiboClient();
        ZteApp.mNeteaseWeibo = new NeteaseWeiboClient();
        // The sync parameter holders are rebuilt as well, so the user id and screen name read
        // below come from what onCreate restores and not from objects the sign-in filled.
        ZteApp.sinaSyncParamsManager = new SyncParams("sina");
        ZteApp.twitterSyncParamsManager = new SyncParams("twitter");
        app.onCreate();

        assertTrue(ZteApp.mSinaWeibo.isSessionValid());
        // The Sina user id restored into sinaSyncParamsManager is fed back as the uid argument, so
        // the name bob checks the restored session and the restored id together.
        assertEquals("bob", app.getSinaAdapter().loadComment(uid(ZteApp.sinaSyncParamsManager.getUserId())).name);
        assertEquals("carol", app.getTwitterAdapter().loadComment(new Bundle()).screenName);
        assertEquals("carol", ZteApp.twitterSyncParamsManager.getScreenName());
        // A network never signed in stays signed out.
        assertFalse(ZteApp.mFacebook.isSessionValid());
    }

    private void signIn(Class<? extends Activity> authScreen, Class<? extends Activity> profileScreen) {
        Robolectric.buildActivity(authScreen, new Intent(app, authScreen)).setup();
        StandIn.open(profileScreen);
        StandIn.awaitStarted(ZteMultiBindActivity.class);
    }

    private static Bundle uid(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        return bundle;
    }
}
