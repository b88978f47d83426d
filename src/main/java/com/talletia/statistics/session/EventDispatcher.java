/*
 * Stores each statistics payload as one string entry in the private "STATISTICS" preferences and
 * uploads all stored entries together as a single JSON array in a POST. It is a lazily created
 * singleton, and setContext must run before dispatch or upload because getPrefs reads the context.
 * Both methods are synchronized on the instance, so no payload can be stored between an upload's
 * read of the entries and its removal of them.
 */
package com.talletia.statistics.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.talletia.statistics.core.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps each payload in the "STATISTICS" preferences under a key holding its type until it is
 * uploaded, so a stored launch entry is what EventReporter and LaunchTracker read back on the
 * next launch.
 */
public final class EventDispatcher {
    /**
     * Marks payload entries, so upload skips other keys in the same file, such as the stored
     * metrics flag.
     */
    private static final String PREFIX = "payload.";

    private static EventDispatcher instance = null;

    /**
     * Null until setContext, which StatisticsClient.init calls.
     */
    private Context context = null;

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    /**
     * The report address: the system property "talletia.statistics.url", or the vendor's cloud.
     */
    private static String reportUrl() {
        return System.getProperty("talletia.statistics.url",
                "https://cloud.vendor.example/statistics/report");
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences("STATISTICS", Context.MODE_PRIVATE);
    }

    /**
     * Stores the payload until the next upload.
     */
    public synchronized void dispatch(JsonPayload payload) {
        // Example: a payload of type "launch" stored at millisecond 1000 gets the key
        // "payload.launch.1000"; with no type, optString gives "" and the key is "payload..1000".
        String key = PREFIX + payload.json.optString("type") + "." + System.currentTimeMillis();
        // commit writes synchronously, so the payload is on disk before this returns.
        getPrefs().edit().putString(key, payload.toJsonString()).commit();
    }

    /**
     * Posts every stored payload as one JSON array. On success they are removed and the server's
     * appConfiguration.metrics_enabled flag, when sent, is kept. Returns whether nothing is left
     * to send.
     */
    public synchronized boolean upload() {
        SharedPreferences prefs = getPrefs();
        JSONArray batch = new JSONArray();
        List<String> keys = new ArrayList<String>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(PREFIX)) {
                try {
                    batch.put(new JSONObject((String) entry.getValue()));
                } catch (JSONException e) {
                    Logger.logException("Dropping unreadable payload " + entry.getKey(), e);
                }
                // The key is kept even when its value can't be parsed, so a successful upload also
                // removes the broken entry.
                keys.add(entry.getKey());
            }
        }
        // With nothing stored, no connection is opened and the upload counts as a success.
        if (keys.isEmpty()) {
            return true;
        }

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(reportUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(batch.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 leaves every entry stored for the next upload.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.error("Statistics upload failed: HTTP " + conn.getResponseCode());
                return false;
            }
            String reply = readAll(conn.getInputStream());

            // One editor removes the sent entries and stores the flag, so both land in the same
            // commit.
            SharedPreferences.Editor editor = prefs.edit();
            for (String key : keys) {
                editor.remove(key);
            }
            try {
                // A reply that isn't JSON, or that lacks the flag, still counts as success and the
                // entries are still removed.
                JSONObject config = new JSONObject(reply).optJSONObject("appConfiguration");
                if (config != null && config.has("metrics_enabled")) {
                    editor.putBoolean("appConfiguration.metrics_enabled",
                            config.getBoolean("metrics_enabled"));
                }
            } catch (JSONException e) {
                Logger.logException("Unreadable statistics reply", e);
            }
            editor.commit();
            return true;
        } catch (IOException e) {
            Logger.logException("Statistics upload failed", e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads the stream to its end in 1 KB chunks, closes it and decodes the bytes as UTF-8.
     */
    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
