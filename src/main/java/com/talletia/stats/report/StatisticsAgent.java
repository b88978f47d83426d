package com.talletia.stats.report;

import android.content.Context;

import com.talletia.statistics.client.StatisticsClient;
import com.talletia.statistics.session.EventDispatcher;

/**
 * The statistics client as the home screen starts it: init, prepare, upload.
 */
public final class StatisticsAgent {

    public static void init(Context context) {
        StatisticsClient.init(context);
    }

    public static void prepare() {
        StatisticsClient.prepare();
    }

    public static void upload(StatisticsCallback callback) {
        // Runs the upload, network included, on the calling thread, and calls back only when it
        // ends. The callback must not be null.
        callback.onUploadFinished(EventDispatcher.getInstance().upload());
    }
}
