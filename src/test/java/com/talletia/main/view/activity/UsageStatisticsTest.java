/*
 * Checks when launch statistics reach the server's statistics/report path. It reads the
 * "zte_social_club_session" preferences, which hold a sent flag and a launch counter. setUp clears
 * LaunchTracker's static context by reflection and gets the server. One test covers the first
 * launch, one the first Sina sign-in, and one starts from a count of ten with the sent flag
 * already set.
 */
package com.talletia.main.view.activity;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.talletia.framework.ContactsSupport;
import com.talletia.framework.StandIn;
import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.sina.view.activity.SelectSinaFriendsActivity;
import com.talletia.hub.sina.view.activity.SinaAuthActivity;
import com.talletia.hub.view.activity.ZteMultiBindActivity;
import com.talletia.statistics.session.LaunchTracker;
import com.talletia.stubs.server.StandInServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Usage statistics reach the cloud on the first run (home tab) and the first sign-in until one
 * is sent, and then only once more than ten launches are counted.
 */
@RunWith(ZteTestRunner.class)
public class UsageStatisticsTest {

    private StandInServer server;
    private SharedPreferences session;

    @Before
    public void setUp() throws Exception {
        // Each test is a new process with a new application; the tracker keeps the first it saw.
        Field context = LaunchTracker.class.getDeclaredField("context");
        context.setAccessible(true);
        // A null target sets the static field; without this reset the tracker would keep the
        // previous test's application and its preferences.
        context.set(null, null);
        ContactsSupport.install();
        server = StandIn.server();
        // Mode 0 is MODE_PRIVATE; these are the same preferences the app writes the sent flag and
        // counter to.
        session = RuntimeEnvironment.getApplication().getSharedPreferences("zte_social_club_session", 0);
    }

    @Test
    public void first_run_sends_the_launch_and_later_runs_do_not() throws Exception {
        Robolectric.buildActivity(MainFragmentActivity.class).setup();
        // The sent flag is the signal that the report is in the call log; its body is a JSON array
        // whose first element has type "launch".
        StandIn.await("statistics sent", () -> session.getBoolean("save_ztestatistics_sended", false));
        List<String> reports = reports();
        assertEquals(1, reports.size());
        assertEquals("launch", new JSONArray(reports.get(0)).getJSONObject(0).getString("type"));
        Robolectric.buildActivity(MainFragmentActivity.class).setup();
        // A fixed pause instead of an await, since the check is that nothing arrives: the report
        // count must stay at one.
        Thread.sleep(300);
        assertEquals(1, reports().size());
    }

    @Test
    public void first_sign_in_sends_the_statistics() {
        server.addUser("sina", "1234567890", "hub_official");
        server.addUser("sina", "bob");
        server.signInAs("sina", "bob");
        Robolectric.buildActivity(SinaAuthActivity.class).setup();
        StandIn.open(SelectSinaFriendsActivity.class);
        StandIn.awaitStarted(ZteMultiBindActivity.class);
        StandIn.await("statistics sent", () -> session.getBoolean("save_ztestatistics_sended", false));
        assertEquals(1, reports().size());
    }

    /** With the first report sent, launches are counted and the eleventh past ten reports. */
    @Test
    public void a_launch_past_ten_counted_ones_reports_and_restarts_the_count() throws Exception {
        // Presets the session so the first report counts as sent and the counter stands at ten;
        // commit writes synchronously, before the activity reads it.
        session.edit().putBoolean("save_ztestatistics_sended", true)
                .putBoolean("is_network_prompt_again_from_app", false)
                .putInt("ztestatistics_user_times", 10).commit();
        Robolectric.buildActivity(MainFragmentActivity.class).setup();
        // First launch: 10 becomes 11 and nothing is sent. Second launch: 11 is past ten, so one
        // report goes out and the counter restarts at 0.
        StandIn.await("launch counted", () -> session.getInt("ztestatistics_user_times", 0) == 11);
        assertEquals(0, reports().size());
        Robolectric.buildActivity(MainFragmentActivity.class).setup();
        StandIn.await("count restarted", () -> session.getInt("ztestatistics_user_times", -1) == 0);
        assertEquals(1, reports().size());
    }

    /**
     * Collects, in call order, the value each statistics/report call holds under the key passed to
     * get.
     */
    private List<String> reports() {
        return server.calls().stream().filter(c -> c.path.equals("statistics/report"))
                .map(c -> c.get("")).collect(Collectors.toList());
    }
}
