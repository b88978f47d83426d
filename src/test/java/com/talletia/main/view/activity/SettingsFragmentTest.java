/*
 * Drives the settings tab and the home tab through the real MainFragmentActivity under
 * Robolectric, with the StandIn server answering the app's network calls and recording each one,
 * so tests count calls by path. Before each test, setUp installs ContactsSupport and takes the
 * server and the application. Helpers open the settings tab, choose a notification option, build
 * an update-check result and count unread polls and update checks. The update tests end by
 * removing the fragment and feeding it a finished check directly, to show a late result leaves its
 * dialog field as it was.
 */
package com.talletia.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.talletia.framework.ContactsSupport;
import com.talletia.framework.StandIn;
import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.R;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.UpdateInfo;
import com.talletia.hub.service.RemindUnreadService;
import com.talletia.stubs.server.Model;
import com.talletia.stubs.server.StandInServer;
import com.wandoujia.ads.sdk.Ads;

import org.zx.AuthComp.IMyServiceStub;

/**
 * The settings tab: new-message notification (unread polling), update check, feedback, About and
 * the app recommendation; and the home tab's daily update check.
 */
@RunWith(ZteTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Replaced before each test by setUp, so calls recorded by one test are not counted by the
     * next.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        ContactsSupport.install();
        server = StandIn.server();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Each call builds and fully sets up a new main activity, so a second call shows the screen as
     * rebuilt from stored state. Idling the main looper after switching to the "more" tab lets the
     * tab's fragment be added before it is looked up under the same tag.
     */
    private static SettingsFragment openSettings() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("more");
        ShadowLooper.idleMainLooper();
        return (SettingsFragment) main.getSupportFragmentManager().findFragmentByTag("more");
    }

    /**
     * Taps the notification row, then picks a row in its dialog, passing the position as both
     * position and id. In the tests row 1 turns polling on and row 0 turns it off. It checks that
     * the dialog has closed and the status text now shows that row's title.
     */
    private static void chooseNotify(SettingsFragment settings, int item) {
        StandIn.tap(settings.getView().findViewById(R.id.new_msg_notify_setting_layout));
        ListView list = (ListView) settings.notifyDialog.findViewById(R.id.dialog_select_listview);
        list.performItemClick(null, item, item);
        assertFalse(settings.notifyDialog.isShowing());
        assertEquals(settings.notifyItemTitles[item], settings.notifyStatusText.getText().toString());
    }

    /**
     * Turning notification on starts the polling service, and so does the app's start while it is
     * on; its counts reach the receiver, which shows the notice tab's badge and notification 8, and
     * that opens the notice tab; off stops it.
     */
    @Test
    public void new_message_notify_polls_unread_counts_and_notifies() throws Exception {
        // Two posts from alice mentioning bob give the signed-in account unread counts for the
        // poll to find.
        SettingsFragment settings = AccountSettingActivityTest.signInAndOpenSettings(server);
        Model.User alice = server.addUser("sina", "alice");
        server.post(alice, "hello @bob");
        server.post(alice, "and again @bob");

        // Clearing the recorded starts makes the next started service the one started by the
        // choice below, not one from sign-in.
        shadowOf(app).clearStartedServices();
        chooseNotify(settings, 1);
        // Choosing row 1 stores 1 under new_msg_notify_setting; -1 is only the default and would
        // mean nothing was saved.
        assertEquals(1, app.getSharedPreferences("zte_social_club_session", 0).getInt("new_msg_notify_setting", -1));
        assertEquals(RemindUnreadService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A fresh start with the account signed in and the setting on polls on its own.
        ((ZteApp) app).onCreate();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RemindUnreadService.class.getName(), started.getComponent().getClassName());
        // The service is built from the very intent the app started, so it sees whatever that
        // intent carries; flags 0 and start id 1 then run its start command.
        ServiceController<RemindUnreadService> service = Robolectric.buildService(RemindUnreadService.class, started);
        service.create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            StandIn.await("notification 8", () -> shadowOf(notifications).getNotification(8) != null);
            // Exactly one poll so far: the notification came from the first request to the
            // unread-count path.
            assertEquals(1, unreadPolls());
            View tabs = ((TabHost) settings.getActivity().findViewById(android.R.id.tabhost)).getTabWidget()
                    .getChildTabViewAt(1);
            assertEquals(View.VISIBLE, tabs.findViewById(R.id.tab_badge).getVisibility());

            Notification notification = shadowOf(notifications).getNotification(8);
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            // A new activity built from the notification's saved intent opens on the "notice" tab,
            // and opening it clears notification 8.
            MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, open).setup().get();
            assertEquals("notice", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
            assertNull(shadowOf(notifications).getNotification(8));
            // Waiting the chosen 30 seconds, the service asks nothing meanwhile.
            Thread.sleep(300);
            assertEquals(1, unreadPolls());
        } finally {
            // Destroying first and then calling notifyAll on the service object wakes any thread
            // waiting on its monitor, after the service is already destroyed.
            service.destroy();
            RemindUnreadService polling = service.get();
            synchronized (polling) {
                polling.notifyAll();
            }
        }

        chooseNotify(settings, 0);
        // Row 0 stops the same service class that row 1 started.
        assertEquals(RemindUnreadService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Counts every recorded call to the unread-count path, whatever the account or network.
     */
    private long unreadPolls() {
        return server.calls().stream().filter(c -> c.path.equals("2/remind/unread_count.json")).count();
    }

    /**
     * The update check sends the app's version to the cloud; an older release is no update, a
     * newer one is offered in a dialog whose confirm opens its page.
     */
    @Test
    public void update_check_offers_a_newer_release_and_opens_its_page() {
        SettingsFragment settings = openSettings();
        // Release 1 draws the latest-version toast and leaves the dialog null; release 2 below
        // gets the dialog.
        server.publishRelease(1, "http://downloads.example/hub-1.apk", "Same");
        StandIn.tap(settings.getView().findViewById(R.id.updateVersionLayout));
        // The check answers asynchronously, so the test waits for the toast instead of reading it
        // at once.
        StandIn.await("no-update toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.latestVersion), ShadowToast.getTextOfLatestToast());
        assertNull(settings.updateDialog);

        server.publishRelease(2, "http://downloads.example/hub-2.apk", "Faster");
        StandIn.tap(settings.getView().findViewById(R.id.updateVersionLayout));
        StandIn.await("update dialog", () -> settings.updateDialog != null);
        assertTrue(((TextView) settings.updateDialog.findViewById(R.id.txt_confirmmsg)).getText().toString()
                .endsWith("Faster"));
        // Confirming starts a view intent for the release URL and also finishes the activity.
        settings.updateDialog.findViewById(R.id.alertdialog_btn_confirm).performClick();
        Intent page = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://downloads.example/hub-2.apk", page.getDataString());
        assertTrue(settings.getActivity().isFinishing());

        // A check that ends after the tab has left its screen shows nothing.
        android.app.Dialog shown = settings.updateDialog;
        // Running the pending transaction makes the removal complete before onComplete is called,
        // so the result arrives to a fragment no longer on screen.
        android.support.v4.app.FragmentManager tabs = settings.getFragmentManager();
        tabs.beginTransaction().remove(settings).commit();
        tabs.executePendingTransactions();
        // Calling onComplete directly gives the fragment a finished check without asking the
        // server again.
        settings.onComplete(newerRelease());
        assertEquals(shown, settings.updateDialog);
    }

    /** The home tab checks once a day: again only after a day has passed. */
    @Test
    public void home_tab_checks_for_an_update_once_a_day() {
        server.publishRelease(2, "http://downloads.example/hub-2.apk", "Faster");
        app.getSharedPreferences("zte_social_club_session", 0).edit()
                .putBoolean("is_network_prompt_again_from_app", false).commit();
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // The home tab's update check lives in the fragment tagged "update" on the new main
        // activity.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("update");
        StandIn.await("update dialog", () -> home.updateDialog != null);
        home.updateDialog.findViewById(R.id.alertdialog_btn_confirm).performClick();
        assertEquals("http://downloads.example/hub-2.apk", shadowOf(main).getNextStartedActivity().getDataString());

        // A second start within the day makes no new call, so the count read at once stays 1.
        Robolectric.buildActivity(MainFragmentActivity.class).setup();
        assertEquals(1, updateChecks());
        // The stored time is the interval plus one second in the past, so now minus it exceeds the
        // interval by 1000 ms and the next start checks again.
        long dayAgo = System.currentTimeMillis() - HomeFragment.updateCheckIntervalMs - 1000;
        app.getSharedPreferences("zte_social_club_session", 0).edit()
                .putLong("show_update_version_dialog_time", dayAgo).commit();
        Robolectric.buildActivity(MainFragmentActivity.class).setup();
        StandIn.await("second check", () -> updateChecks() == 2);

        // A check that ends after the tab has left its screen shows nothing.
        android.app.Dialog shown = home.updateDialog;
        main.getSupportFragmentManager().beginTransaction().remove(home).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        home.onComplete(newerRelease());
        assertEquals(shown, home.updateDialog);
    }

    /** The result of an update check that found release 2. */
    private static UpdateInfo newerRelease() {
        // Only the URL and summary are set, matching release 2; every other field keeps its
        // default.
        UpdateInfo info = new UpdateInfo();
        info.url = "http://downloads.example/hub-2.apk";
        info.summary = "Faster";
        return info;
    }

    /**
     * Counts recorded calls to the update path; the home test uses it to show one check per
     * interval.
     */
    private long updateChecks() {
        return server.calls().stream().filter(c -> c.path.equals("appupgrade/multiupdate")).count();
    }

    /** Feedback opens its page with the account service's info; About shows the version and goes back. */
    @Test
    public void feedback_opens_its_page_and_about_shows_the_version() throws Exception {
        // Binding to the account service's action and package now returns this stub, whose values
        // the feedback page's client info is built from.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("org.zx.AuthComp.IMyService").setPackage("org.zx.AuthComp"),
                new ComponentName("org.zx.AuthComp", "Service"),
                new IMyServiceStub("13800000000", "someone@example.com", "uid-42"));
        SettingsFragment settings = openSettings();
        StandIn.tap(settings.getView().findViewById(R.id.feedback_setting_layout));
        Intent[] page = new Intent[1];
        // The array holds the intent because the lambda needs an effectively final variable; each
        // await round asks for the next started activity until one is there.
        StandIn.await("feedback page", () -> (page[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("android.intent.action.ume.browser", page[0].getAction());
        // Passing the URL as the message shows the whole address when the prefix check fails.
        assertTrue(page[0].getDataString(), page[0].getDataString().startsWith(server.url() + "feedback/?clientinfo="));

        String version = ((TextView) settings.getView().findViewById(R.id.versionName)).getText().toString();
        // The settings label ends with " 1.0", while About shows the bare "1.0".
        assertTrue(version, version.endsWith(" 1.0"));
        StandIn.tap(settings.getView().findViewById(R.id.about));
        AboutActivity about = StandIn.open(AboutActivity.class).get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        StandIn.tap(about.findViewById(R.id.back_btn));
        assertTrue(about.isFinishing());
    }

    /** The recommendation opens the ad wall with the app's id and its "new" badge goes for good. */
    @Test
    public void app_recommendation_opens_the_app_wall() {
        SettingsFragment settings = openSettings();
        View badge = settings.getView().findViewById(R.id.newImage);
        // A badge that is shown and has height has been laid out, not just set visible.
        assertTrue(badge.isShown() && badge.getHeight() > 0);
        assertEquals(View.VISIBLE, ((TabHost) settings.getActivity().findViewById(android.R.id.tabhost)).getTabWidget()
                .getChildTabViewAt(3).findViewById(R.id.tab_badge).getVisibility());
        // Resetting the last id first means the assert reads the value set by this tap alone.
        Ads.lastAppWallId = null;
        StandIn.tap(settings.getView().findViewById(R.id.appRecommendation));
        assertEquals("YOUR_APP_WALL_ID", Ads.lastAppWallId);
        assertEquals(View.GONE, badge.getVisibility());
        // The fresh screen keeps both badges hidden, so the tap's effect outlives the activity.
        SettingsFragment again = openSettings();
        assertEquals(View.GONE, again.getView().findViewById(R.id.newImage).getVisibility());
        assertEquals(View.GONE, ((TabHost) again.getActivity().findViewById(android.R.id.tabhost)).getTabWidget()
                .getChildTabViewAt(3).findViewById(R.id.tab_badge).getVisibility());
    }
}
