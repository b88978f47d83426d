/*
 * Robolectric tests of AccountSettingActivity. signInAndOpenSettings signs bob in to Sina and
 * opens the settings tab of the main screen. The first test clicks the account row and builds the
 * settings activity from the intent the tab started. The second test uses choose to walk the
 * frequency picker. Checks go through ContentResolver's sync flags, periodic syncs and sync
 * requests, with SyncStatusShadow installed through @Config, and through AccountManager's account
 * list.
 */
package com.talletia.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.PeriodicSync;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.talletia.framework.ContactsSupport;
import com.talletia.framework.StandIn;
import com.talletia.framework.SyncStatusShadow;
import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.R;
import com.talletia.hub.sina.view.activity.SelectSinaFriendsActivity;
import com.talletia.hub.sina.view.activity.SinaAuthActivity;
import com.talletia.hub.view.activity.Preferences;
import com.talletia.hub.view.activity.ZteMultiBindActivity;
import com.talletia.stubs.server.StandInServer;

import java.util.List;

/**
 * A signed-in account's settings, opened from its row on the settings tab: the sync switches,
 * sync now and cancel, match friends, the sync frequency and deleting the account.
 */
@RunWith(ZteTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountSettingActivityTest {

    /**
     * Authority of the contacts switch.
     */
    private static final String CONTACTS = "com.android.contacts";
    /**
     * Authority of the status switch.
     */
    private static final String STATUS = "com.talletia.content";

    private StandInServer server;

    @Before
    public void setUp() {
        ContactsSupport.install();
        server = StandIn.server();
    }

    /** Signs bob in to Sina and opens the settings tab of the main screen. */
    static SettingsFragment signInAndOpenSettings(StandInServer server) {
        server.addUser("sina", "1234567890", "hub_official");
        server.addUser("sina", "bob");
        server.signInAs("sina", "bob");
        Robolectric.buildActivity(SinaAuthActivity.class).setup();
        StandIn.open(SelectSinaFriendsActivity.class);
        StandIn.awaitStarted(ZteMultiBindActivity.class);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("more");
        ShadowLooper.idleMainLooper();
        // The fragment is looked up by the same "more" tag as its tab.
        return (SettingsFragment) main.getSupportFragmentManager().findFragmentByTag("more");
    }

    @Test
    public void settings_switch_sync_request_and_cancel_it_and_delete_the_account() {
        SettingsFragment settings = signInAndOpenSettings(server);
        ListView list = (ListView) settings.getView().findViewById(R.id.me_account_list);
        // getView(0) builds the first account row directly, rather than depending on the list
        // having been laid out.
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        Intent opened = shadowOf(settings.getActivity()).getNextStartedActivity();
        AccountSettingActivity activity = Robolectric.buildActivity(AccountSettingActivity.class, opened).setup().get();
        Account account = activity.account;
        assertEquals("com.talletia.android.sync.sina", account.type);
        assertEquals(activity.getString(R.string.sina_title),
                ((TextView) activity.findViewById(R.id.accountTypeTitle)).getText().toString());

        // The switches turn each authority's automatic sync off and on again.
        StandIn.tap(activity.findViewById(R.id.syncContactsLayout));
        assertFalse(ContentResolver.getSyncAutomatically(account, CONTACTS));
        assertTrue(ContentResolver.getSyncAutomatically(account, STATUS));
        StandIn.tap(activity.findViewById(R.id.syncStatusLayout));
        assertFalse(ContentResolver.getSyncAutomatically(account, STATUS));
        StandIn.tap(activity.findViewById(R.id.syncContactsLayout));
        assertTrue(ContentResolver.getSyncAutomatically(account, CONTACTS));

        // Sync now asks nothing while the system's auto-sync is off, then only the switched-on one.
        ContentResolver.setMasterSyncAutomatically(false);
        StandIn.tap(activity.findViewById(R.id.toolbar_sync_now));
        assertEquals(activity.getString(R.string.setting_master_sync_disabled), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ShadowContentResolver.getStatus(account, CONTACTS).syncRequests);
        ContentResolver.setMasterSyncAutomatically(true);
        StandIn.tap(activity.findViewById(R.id.toolbar_sync_now));
        assertEquals(1, ShadowContentResolver.getStatus(account, CONTACTS).syncRequests);
        assertEquals(0, ShadowContentResolver.getStatus(account, STATUS).syncRequests);
        // Idling lets the toolbar swap sync-now for cancel.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_cancel_sync).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_sync_now).getVisibility());
        StandIn.tap(activity.findViewById(R.id.toolbar_cancel_sync));
        assertFalse(ContentResolver.isSyncActive(account, CONTACTS));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_sync_now).getVisibility());

        // Match friends opens the binding screen for this account type.
        StandIn.tap(activity.findViewById(R.id.matchFriendsLayout));
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZteMultiBindActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(account.type, bind.getDataString());

        // Delete asks first; cancel keeps the account, confirm removes it and closes the screen.
        StandIn.tap(activity.findViewById(R.id.toolbar_delete_account));
        activity.dialog.findViewById(R.id.alertdialog_btn_cancel).performClick();
        assertEquals(1, accounts().length);
        StandIn.tap(activity.findViewById(R.id.toolbar_delete_account));
        activity.dialog.findViewById(R.id.alertdialog_btn_confirm).performClick();
        // Waits for the screen to finish, then expects no Sina account left.
        StandIn.await("account settings closed", activity::isFinishing);
        assertEquals(0, accounts().length);
        // onResume is called by hand to reload the list. With no accounts left, only footer rows
        // remain.
        settings.onResume();
        assertEquals(list.getFooterViewsCount(), list.getAdapter().getCount());
    }

    /** The frequency chosen is stored and set as both authorities' period; manual removes it. */
    @Test
    public void sync_frequency_is_saved_and_applied_to_every_account() {
        signInAndOpenSettings(server);
        Account account = accounts()[0];
        // Item 0 gives a period of 3600 seconds on both authorities and stores the index 0 under
        // "sync_frequency". The default of -1 shows that a value was written.
        choose(0);
        assertEquals(3600, periodic(account, CONTACTS).get(0).period);
        assertEquals(3600, periodic(account, STATUS).get(0).period);
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("zte_social_club_session", 0)
                .getInt("sync_frequency", -1));
        // Item 5 is the manual choice, which leaves both authorities with no periodic sync.
        choose(5);
        assertTrue(periodic(account, CONTACTS).isEmpty());
        assertTrue(periodic(account, STATUS).isEmpty());
    }

    /**
     * Opens a new settings screen for the first Sina account and taps frequency. It builds
     * Preferences from the intent that tap started, picks the item in the dialog's list, and
     * confirms. Preferences must then be finishing.
     */
    private static void choose(int item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSettingActivity.class);
        intent.putExtra("account", accounts()[0]);
        AccountSettingActivity activity = Robolectric.buildActivity(AccountSettingActivity.class, intent).setup().get();
        StandIn.tap(activity.findViewById(R.id.syncFrequencyLayout));
        Preferences preferences = Robolectric.buildActivity(Preferences.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView list = (ListView) dialog.findViewById(R.id.dialog_select_listview);
        // A null view is passed, with the item's position used as its id.
        list.performItemClick(null, item, item);
        dialog.findViewById(R.id.alertdialog_btn_confirm).performClick();
        assertTrue(preferences.isFinishing());
    }

    private static List<PeriodicSync> periodic(Account account, String authority) {
        return ContentResolver.getPeriodicSyncs(account, authority);
    }

    private static Account[] accounts() {
        // Only accounts of the Sina sync type are returned.
        return AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType("com.talletia.android.sync.sina");
    }
}
