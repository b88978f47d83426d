/*
 * Checks that StatisticsClient.prepare records app launches in the STATISTICS preferences. After
 * init, each prepare may update a single stored JSON launch report. The report's count and its
 * semicolon-separated times grow only when the stored ITL value puts enough time between launches.
 * launchReport finds that report by scanning every key containing "launch", and it fails if more
 * than one key matches.
 */
package com.talletia.statistics;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.talletia.framework.ZteTestRunner;
import com.talletia.statistics.client.StatisticsClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(ZteTestRunner.class)
public class LaunchStatisticsTest {

    /**
     * Each launch past the interval is counted and timed in one stored launch report; a launch
     * inside the interval is not.
     */
    @Test
    public void launchesAreCountedAndTimedInTheStatisticsPreferences() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("STATISTICS", Context.MODE_PRIVATE);
        StatisticsClient.init(app);

        StatisticsClient.prepare();
        JSONObject first = launchReport(prefs);
        assertEquals("1", first.getString("count"));
        assertEquals("launch", first.getString("type"));

        StatisticsClient.prepare();
        // A second prepare straight after the first falls inside the interval, so the stored
        // report must be unchanged.
        assertEquals(first.toString(), launchReport(prefs).toString());

        // As if the launch interval had passed since the last reported launch.
        prefs.edit().putLong("ITL", prefs.getLong("ITL", 0) - 24 * 3600).commit();
        StatisticsClient.prepare();
        JSONObject second = launchReport(prefs);
        assertEquals("2", second.getString("count"));
        // One time is stored per counted launch, so two launches give two entries separated by
        // ';'.
        assertEquals(2, second.getString("times").split(";").length);
    }

    private static JSONObject launchReport(SharedPreferences prefs) throws Exception {
        JSONObject report = null;
        for (String key : prefs.getAll().keySet()) {
            if (key.contains("launch")) {
                // A second key containing "launch" fails here, since the report must be a single
                // entry.
                assertEquals(null, report);
                report = new JSONObject(prefs.getString(key, null));
            }
        }
        return report;
    }
}
