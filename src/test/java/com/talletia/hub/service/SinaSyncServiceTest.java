/*
 * Runs the Sina contact and status sync adapters against the server from StandIn.server(). setUp
 * signs bob in through the auth and friend-selection screens so that a system account of TYPE
 * exists, marks that account syncable for both authorities, and binds carol to a local contact
 * under an old name. Each test then calls sync, which clears the authority's done key, binds the
 * service, calls the adapter's onPerformSync directly and unbinds. The results are read back from
 * the contacts provider and the notification manager.
 */
package com.talletia.hub.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.AbstractThreadedSyncAdapter;
import android.content.SyncResult;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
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
import com.talletia.hub.domain.AccountInfo;
import com.talletia.hub.domain.RecentItem;
import com.talletia.hub.sina.view.activity.SelectSinaFriendsActivity;
import com.talletia.hub.sina.view.activity.SinaAuthActivity;
import com.talletia.hub.view.activity.ShowUpdatedContactsActivity;
import com.talletia.hub.view.activity.ZteMultiBindActivity;
import com.talletia.stubs.server.Model;
import com.talletia.stubs.server.StandInServer;

import java.util.Collections;
import java.util.List;

/**
 * The Sina contact and status syncs, run as Android runs them: the sync service bound, then its
 * adapter's startSync, on Wi-Fi.
 */
@RunWith(ZteTestRunner.class)
public class SinaSyncServiceTest {

    /**
     * Account type of the signed-in Sina account, and also the tag under which the status
     * notification is looked up.
     */
    private static final String TYPE = "com.talletia.android.sync.sina";

    private StandInServer server;
    private Context app;
    /**
     * The friend bob follows: her statuses are posted on the server and her id is the key for her
     * contact rows.
     */
    private Model.User carol;
    /**
     * Read from AccountManager only after sign-in, so setUp must finish the binding flow before
     * this is set.
     */
    private Account account;

    @Before
    public void setUp() {
        ContactsSupport.install();
        server = StandIn.server();
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadowed ConnectivityManager reports a connected Wi-Fi network before any sync runs.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // This user is added with a fixed id as well as a name, unlike the users below.
        server.addUser("sina", "1234567890", "hub_official");
        Model.User bob = server.addUser("sina", "bob");
        carol = server.addUser("sina", "carol");
        // bob follows carol on the server, so she is among the friends the sign-in and the syncs
        // see.
        bob.following.add(carol.id);
        server.signInAs("sina", "bob");
        // The auth screen is set up, StandIn.open passes the friend-selection screen, and the
        // start of ZteMultiBindActivity marks the end of sign-in.
        Robolectric.buildActivity(SinaAuthActivity.class, new Intent(app, SinaAuthActivity.class)).setup();
        StandIn.open(SelectSinaFriendsActivity.class);
        StandIn.awaitStarted(ZteMultiBindActivity.class);
        // Index 0 relies on sign-in having created an account of TYPE; with none this throws
        // ArrayIndexOutOfBoundsException.
        account = AccountManager.get(app).getAccountsByType(TYPE)[0];
        // com.android.contacts goes with ContactSyncAdapter and com.talletia.content with
        // UpdateSyncAdapter, the same pairing that sync uses.
        ContentResolver.setIsSyncable(account, "com.android.contacts", 1);
        ContentResolver.setIsSyncable(account, "com.talletia.content", 1);
        // carol bound to a local contact, under the name she had then
        AccountInfo bound = new AccountInfo("Carol Old", null, null, null, null, null, null, null, false,
                carol.id, 0, 0, false);
        bound.setSnsType("sina");
        // The local binding holds the name Carol Old, so the first test can see the contact sync
        // replace it with carol's server name.
        ContactManager.updateContacts(app, account, Collections.singletonList(bound), 0L, 0L);
    }

    @Test
    public void contact_sync_updates_bound_friends_and_a_removed_account_cleans_up() {
        sync(SinaSyncService.class, "com.android.contacts", "sina_latest_sync_contact_time");

        // The contact sync refreshed the bound friend's name and created a profile raw contact for
        // the signed-in bob.
        assertEquals("carol", ContactsSupport.name(carol.id));
        assertTrue(ContactsSupport.hasProfile(server.user("sina", "bob").id));

        // Not syncable any more: the account's own profile raw contact goes.
        ContentResolver.setIsSyncable(account, "com.android.contacts", 0);
        // Every key in the session preferences is cleared, not only the done key, before the
        // second run.
        app.getSharedPreferences("zte_social_club_session", 0).edit().clear().commit();
        sync(SinaSyncService.class, "com.android.contacts", "sina_latest_sync_contact_time");
        // With the account no longer syncable and the session empty, the second contact sync
        // removes bob's profile.
        assertFalse(ContactsSupport.hasProfile(server.user("sina", "bob").id));
    }

    @Test
    public void status_sync_writes_the_latest_status_and_notifies() throws InterruptedException {
        server.post(carol, "first");
        // The first status is synced so that the device holds it before the newer one arrives.
        sync(SinaSyncUpdateService.class, "com.talletia.content", "sina_latest_sync_status_time");
        // A status newer than the one the device holds is an update; Sina gives seconds.
        Thread.sleep(1000 - System.currentTimeMillis() % 1000);
        server.post(carol, "hello from carol");
        sync(SinaSyncUpdateService.class, "com.talletia.content", "sina_latest_sync_status_time");

        // Raw contact id of carol, used to limit the stream-item query to her rows.
        long rawId = ContactsSupport.rawContactId(carol.id);
        // The status query has no filter, so the first row must already be the newer status.
        try (Cursor status = app.getContentResolver().query(StatusUpdates.CONTENT_URI,
                new String[] { StatusUpdates.STATUS }, null, null, null)) {
            assertTrue(status.moveToFirst());
            assertEquals("hello from carol", status.getString(0));
        }
        try (Cursor items = app.getContentResolver().query(StreamItems.CONTENT_URI,
                new String[] { StreamItems.TEXT }, StreamItems.RAW_CONTACT_ID + "=" + rawId, null, null)) {
            assertTrue(items.moveToFirst());
            assertEquals("hello from carol", items.getString(0));
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by tag TYPE and id 7; null would mean the status sync posted no update notice.
        Notification notice = shadowOf(notifications).getNotification(TYPE, 7);
        assertNotNull(notice);
        // The saved intent of the PendingIntent shows what tapping the notice opens.
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(ShowUpdatedContactsActivity.class.getName(), open.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<RecentItem> updated = (List<RecentItem>) open.getSerializableExtra("updatedContacts");
        assertEquals(carol.id, updated.get(0).id);
        // Building the screen from that same intent checks that it can be set up from the notice.
        Robolectric.buildActivity(ShowUpdatedContactsActivity.class, open).setup();
    }

    /** Binds the sync service as the sync manager does, runs a sync, then unbinds it. */
    private void sync(Class<? extends Service> service, String authority, String doneKey) {
        // Removing the key first makes the final assertion prove that this run wrote it, not an
        // earlier one.
        app.getSharedPreferences("zte_social_club_session", 0).edit().remove(doneKey).commit();
        Intent intent = new Intent(app, service);
        // create() followed by onBind mirrors the sync manager's binding; the returned binder is
        // not used, because the adapter is built separately below.
        Service bound = Robolectric.buildService(service, intent).create().get();
        bound.onBind(intent);
        // Any authority other than com.android.contacts gets UpdateSyncAdapter.
        AbstractThreadedSyncAdapter adapter = authority.equals("com.android.contacts")
                ? new ContactSyncAdapter(app) : new UpdateSyncAdapter(app);
        // Runs synchronously on the test thread with an empty extras Bundle, a null provider
        // client and a fresh SyncResult that is not inspected.
        adapter.onPerformSync(account, new Bundle(), authority, null, new SyncResult());
        bound.onUnbind(intent);
        // A nonzero time under doneKey shows the adapter got as far as recording that it finished.
        assertTrue(app.getSharedPreferences("zte_social_club_session", 0).getLong(doneKey, 0) != 0);
    }
}
