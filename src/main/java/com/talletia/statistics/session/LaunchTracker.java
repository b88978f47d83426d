/*
 * Reports an app launch at most once per AppConstants.launchInterval seconds. init keeps the
 * application context and compares the current offset time with the "ITL" value in the
 * "STATISTICS" preferences. When enough time has passed, it reads the stored launch count and
 * saves the new time. It then passes count + 1, together with market, version and device fields,
 * to EventReporter.report as a LAUNCH event.
 */
package com.talletia.statistics.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.talletia.statistics.core.AppInfo;
import com.talletia.statistics.core.config.AppConstants;
import com.talletia.statistics.core.config.EventType;
import com.talletia.statistics.report.EventReporter;
import com.talletia.statistics.util.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class LaunchTracker {
    /**
     * The application context, set once by init; getPrefs needs it.
     */
    private static Context context = null;

    /**
     * Reads the count of the first matching entry and removes all other matching entries.
     */
    private static int countEvents(String eventType) {
        // Preference keys come back in no fixed order, so which matching entry counts as first is
        // unspecified. A malformed first entry is removed and leaves the count at 0. Every later
        // match is removed. With no match the result is 0.
        int count = 0;
        boolean first = true;
        for (String key : getPrefs().getAll().keySet()) {
            if (key.contains(eventType)) {
                if (first) {
                    String jsonString = getPrefs().getString(key, "");
                    first = false;
                    try {
                        JSONObject jsonData = new JSONObject(jsonString);
                        count = Integer.parseInt(jsonData.getString("count"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        getPrefs().edit().remove(key).commit();
                    }
                } else {
                    getPrefs().edit().remove(key).commit();
                }
            }
        }
        return count;
    }

    private static SharedPreferences getPrefs() {
        return context.getSharedPreferences("STATISTICS", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Only the first context passed in is kept.
        if (LaunchTracker.context == null) {
            LaunchTracker.context = context.getApplicationContext();
        }

        // With no saved value, prevEpoc is 0, so the difference is the current offset time itself.
        long prevEpoc = getPrefs().getLong("ITL", 0);
        // The offset seconds string is parsed as an int and throws NumberFormatException if it
        // does not fit.
        long currEpoc = Integer.valueOf(StatisticsUtils.currentTimeSeconds())
                .intValue();

        // only report a launch if it has been long enough since the previous
        // launch
        if ((currEpoc - prevEpoc) >= AppConstants.launchInterval) {
            int count = countEvents("launch");
            // The time is saved before reporting, so a failing report still blocks another launch
            // report until the interval passes.
            getPrefs().edit().putLong("ITL", currEpoc).commit();

            Map<String, String> data = new HashMap<String, String>();
            // E.g. a stored count of 4 is sent as "5".
            data.put("count", Integer.toString(count + 1));
            data.put("market", AppInfo.market);
            data.put("app_version", AppInfo.appVersion);
            data.put("did", AppInfo.deviceId);

            EventReporter.report(data, EventType.LAUNCH);
        }
    }

}
