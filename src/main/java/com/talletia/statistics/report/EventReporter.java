/*
 * Builds an event or error payload and hands it to EventDispatcher, unless the "STATISTICS"
 * preferences have metrics switched off. Before building it, report reads and removes the first
 * stored entry whose key contains "launch". From that entry's "count" and "times" fields it
 * derives a semicolon-separated "times" history ending in the current time. resetCount and
 * trimTimes also rewrite the caller's "count" value in the data map. setContext must be called
 * before report, because report reads preferences through that context.
 */
package com.talletia.statistics.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.talletia.statistics.core.Logger;
import com.talletia.statistics.core.config.AppConstants;
import com.talletia.statistics.core.config.EventType;
import com.talletia.statistics.session.EventDispatcher;
import com.talletia.statistics.util.StatisticsUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Utility class for handling basic events or errors.
 */
public final class EventReporter {
    /**
     * Set by setContext and dereferenced by report without a null check.
     */
    private static Context context = null;

    /**
     * Resets the count to 1 and returns the current time.
     */
    private static String resetCount(Map<String, String> data) {
        // The history restarts with only the current time, and "count" becomes "1" only if the
        // caller supplied a "count".
        String times = StatisticsUtils.currentTimeSeconds();
        if (data.containsKey("count")) {
            data.remove("count");
            data.put("count", "1");
        }
        return times;
    }

    /**
     * Drops the oldest entries so that at most the maximum number of times is kept.
     */
    private static String trimTimes(Map<String, String> data, String times, int count) {
        // Here times holds count + 1 entries, so count - maxTimes + 1 cuts leave maxTimes entries;
        // e.g. "a;b;c;d;e;f" with count 5 and maxTimes 3 becomes "d;e;f".
        if (count > AppConstants.maxTimes) {
            for (int i = 0; i <= count - AppConstants.maxTimes; i++) {
                times = times.substring(times.indexOf(";") + 1);
            }

            String c = Integer.toString(AppConstants.maxTimes);
            if (data.containsKey("count")) {
                data.remove("count");
                data.put("count", c);
            }
        }
        return times;
    }

    public static void setContext(Context context) {
        EventReporter.context = context;
    }

    /**
     * Sends basic event or error data.
     */
    public static void report(Map<String, String> data, EventType type) {
        SharedPreferences prefs = context.getSharedPreferences("STATISTICS",
                Context.MODE_PRIVATE);

        // A missing flag counts as enabled.
        boolean enabledByServer = prefs.getBoolean("appConfiguration.metrics_enabled", true);

        if (enabledByServer) {
            ReportPayload json = new ReportPayload(type);
            String jsonString = null;
            boolean keyFound = false;
            // Only the first matching key is used, and it is removed at once, so a malformed entry
            // is not read again.
            for (String key : prefs.getAll().keySet()) {
                if (key.contains("launch")) {
                    jsonString = prefs.getString(key, "");
                    prefs.edit().remove(key).commit();
                    keyFound = true;
                    break;
                }
            }

            String times = null;
            if (keyFound) {
                try {
                    JSONObject jsonData = new JSONObject(jsonString);
                    int count = Integer.parseInt(jsonData.getString("count"));
                    times = jsonData.getString("times");

                    // realCount is the number of entries in the stored history; e.g. "10;20;30"
                    // gives 3, which matches a stored count of 3.
                    int realCount = StatisticsUtils.countOccurrences(times, ";") + 1;
                    times = times + ";" + StatisticsUtils.currentTimeSeconds();
                    if (count != realCount) {
                        times = resetCount(data);
                    }
                    times = trimTimes(data, times, count);
                } catch (Exception e) {
                    e.printStackTrace();
                    times = resetCount(data);
                }
            } else {

                // With no stored launch entry, the history is just the current time.
                times = StatisticsUtils.currentTimeSeconds();
            }

            try {
                json.put(times, "times");
            } catch (Exception e) {
                Logger.error("Unable to add data to metric: times = " + times);
            }

            if (data != null) {
                for (String key : data.keySet()) {
                    String value = data.get(key);
                    try {
                        // Each entry becomes a top-level field, so a "times" key in data replaces
                        // the computed history.
                        json.put(value, key);
                    } catch (Exception e) {
                        Logger.error("Unable to add data to metric: " + key + " = " + value);
                    }
                }
                // Dispatch happens only when data is non-null.
                EventDispatcher.getInstance().dispatch(json);
            }
        }
    }
}
