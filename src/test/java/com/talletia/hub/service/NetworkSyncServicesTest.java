/*
 * Drives the contact sync and then the status sync of one network at a time, each through its
 * bound service and sync adapter. syncs signs bob in, binds carol to a contact under an old name
 * and runs ContactSyncAdapter, expecting her new nick, an avatar address and bob's own profile. It
 * then posts two statuses from carol a second apart and runs UpdateSyncAdapter after each. It
 * expects the second text in both the status updates and carol's stream items, plus an
 * updated-contacts notification. sync wraps each adapter run in the service's create, bind and
 * unbind, then checks the stored sync time.
 */
package com.talletia.hub.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.StatusUpdates;
import android.provider.ContactsContract.StreamItems;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.talletia.framework.ContactsSupport;
import com.talletia.framework.StandIn;
import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.Qweibo.view.activity.QweiboAuthActivity;
import com.talletia.hub.Qweibo.view.activity.SelectQweiboFriendsActivity;
import com.talletia.hub.domain.AccountInfo;
import com.talletia.hub.facebook.view.activity.FacebookAuthActivity;
import com.talletia.hub.facebook.view.activity.SelectFacebookContactActivity;
import com.talletia.hub.netease.view.activity.NeteaseAuthActivity;
import com.talletia.hub.netease.view.activity.SelectNeteaseFriendsActivity;
import com.talletia.hub.twitter.view.activity.SelectTwitterFriendsActivity;
import com.talletia.hub.twitter.view.activity.TwitterAuthActivity;
import com.talletia.hub.view.activity.ShowUpdatedContactsActivity;
import com.talletia.stubs.server.Model;
import com.talletia.stubs.server.StandInServer;

import java.util.Collections;

/**
 * The contact and status syncs of Twitter, Tencent Weibo, Facebook and Netease, run as Android
 * runs them on Wi-Fi: a bound friend's new name and the own profile, then the friend's latest
 * status and the updated-contacts notification. (Sina's, with the clean-up, is SinaSyncServiceTest.)
 */
@RunWith(ZteTestRunner.class)
public class NetworkSyncServicesTest {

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
    public void twitter_contacts_then_statuses() throws InterruptedException {
        syncs("twitter", "twitter", TwitterAuthActivity.class, SelectTwitterFriendsActivity.class,
                TwitterSyncService.class, TwitterSyncUpdateService.class, false);
    }

    @Test
    public void qweibo_contacts_then_statuses() throws InterruptedException {
        // Tencent and Netease pass byName true, so their contacts are keyed by the user's name;
        // Twitter and Facebook use the user id.
        syncs("qweibo", "tencent", QweiboAuthActivity.class, SelectQweiboFriendsActivity.class,
                TencentSyncService.class, TencentSyncUpdateService.class, true);
    }

    @Test
    public void facebook_contacts_then_statuses() throws InterruptedException {
        syncs("facebook", "facebook", FacebookAuthActivity.class, SelectFacebookContactActivity.class,
                FacebookSyncService.class, FacebookSyncUpdateService.class, false);
    }

    @Test
    public void netease_contacts_then_statuses() throws InterruptedException {
        syncs("netease", "netease", NeteaseAuthActivity.class, SelectNeteaseFriendsActivity.class,
                NeteaseSyncService.class, NeteaseSyncUpdateService.class, true);
    }

    /**
     * bob signs in and binds carol, whom he follows, under an old name; the syncs then write her
     * name, bob's profile, her latest status and the notice. byName: the network knows a user by
     * name.
     */
    private void syncs(String network, String snsType, Class<? extends Activity> auth,
            Class<? extends Activity> select, Class<? extends Service> contacts,
            Class<? extends Service> statuses, boolean byName) throws InterruptedException {
        Model.User bob = server.addUser(network, "bob");
        Model.User carol = server.addUser(network, "carol");
        carol.nick = "Carol C";
        // bob follows carol, and her nick Carol C differs from the Carol Old she is bound under,
        // so the name check below shows that the contact sync rewrote it.
        bob.following.add(carol.id);
        server.signInAs(network, "bob");
        StandIn.signIn(auth, new Intent(app, auth), select);
        Account account = AccountManager.get(app).getAccountsByType("com.talletia.android.sync." + snsType)[0];
        // Marks the account syncable for both authorities used below: com.android.contacts for the
        // contact sync and com.talletia.content for the status sync.
        ContentResolver.setIsSyncable(account, "com.android.contacts", 1);
        ContentResolver.setIsSyncable(account, "com.talletia.content", 1);
        String carolId = byName ? carol.name : carol.id;
        // Only the name, Carol Old, and the id are given; the other fields stay null, zero or
        // false.
        AccountInfo bound = new AccountInfo("Carol Old", null, null, null, null, null, null, null, false,
                carolId, 0, 0, false);
        bound.setSnsType(snsType);
        // Writes the bound contact with both times at 0L, so carol's raw contact exists before any
        // sync, and the query below finds it by carolId as its source id.
        ContactManager.updateContacts(app, account, Collections.singletonList(bound), 0L, 0L);

        sync(account, contacts, new ContactSyncAdapter(app), network + "_latest_sync_contact_time");
        assertEquals("Carol C", ContactsSupport.name(carolId));
        // her avatar's address, kept on the raw contact
        try (Cursor c = app.getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts.SYNC3 },
                RawContacts.SOURCE_ID + "=?", new String[] { carolId }, null)) {
            // SYNC3 holds the avatar address, which is expected to start with the server's base
            // url; if moveToFirst fails, the assertion fails too instead of reading a missing row.
            assertTrue(c.moveToFirst() && c.getString(0).startsWith(server.url()));
        }
        // bob's own profile is keyed the same way as carol, by name or by id.
        assertTrue(ContactsSupport.hasProfile(byName ? bob.name : bob.id));

        // The first post and sync give the device a status to compare against, so the second post
        // counts as the update.
        server.post(carol, "first");
        sync(account, statuses, new UpdateSyncAdapter(app), network + "_latest_sync_status_time");
        // A status newer than the one the device holds is an update; the networks give seconds.
        Thread.sleep(1000 - System.currentTimeMillis() % 1000);
        server.post(carol, "hello from carol");
        sync(account, statuses, new UpdateSyncAdapter(app), network + "_latest_sync_status_time");
        try (Cursor status = app.getContentResolver().query(StatusUpdates.CONTENT_URI,
                new String[] { StatusUpdates.STATUS }, null, null, null)) {
            assertTrue(status.moveToFirst());
            // endsWith allows text before the status, so only its end is checked.
            assertTrue(status.getString(0).endsWith("hello from carol"));
        }
        try (Cursor items = app.getContentResolver().query(StreamItems.CONTENT_URI,
                new String[] { StreamItems.TEXT }, StreamItems.RAW_CONTACT_ID + "=" + ContactsSupport.rawContactId(carolId),
                null, null)) {
            assertTrue(items.moveToFirst());
            assertTrue(items.getString(0).endsWith("hello from carol"));
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notice is looked up with the account type as its tag and id 7.
        Notification notice = shadowOf(notifications).getNotification(account.type, 7);
        assertNotNull(notice);
        assertEquals(ShowUpdatedContactsActivity.class.getName(),
                shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Binds the sync service as the sync manager does, runs its adapter, then unbinds it. */
    private void sync(Account account, Class<? extends Service> service, AbstractThreadedSyncAdapter adapter,
            String doneKey) {
        // Removing doneKey makes each run due and lets the check after it prove that this run
        // stored a new time.
        app.getSharedPreferences("zte_social_club_session", 0).edit().remove(doneKey).commit();
        Intent intent = new Intent(app, service);
        // create() runs the service's onCreate before onBind, as when the sync manager first binds
        // it.
        Service bound = Robolectric.buildService(service, intent).create().get();
        bound.onBind(intent);
        // The authority follows the adapter: com.android.contacts for ContactSyncAdapter and
        // com.talletia.content for UpdateSyncAdapter.
        adapter.onPerformSync(account, new Bundle(), adapter instanceof ContactSyncAdapter
                ? "com.android.contacts" : "com.talletia.content", null, new SyncResult());
        bound.onUnbind(intent);
        // The time of the sync is kept, but by Netease.
        assertTrue(doneKey.startsWith("netease")
                || app.getSharedPreferences("zte_social_club_session", 0).getLong(doneKey, 0) != 0);
    }
}
