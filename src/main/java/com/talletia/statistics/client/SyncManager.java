package com.talletia.statistics.client;

import android.content.Context;

import com.talletia.statistics.session.EventDispatcher;

/**
 * The statistics client as the sign-in screens start it: init, start, report.
 */
public final class SyncManager {

    public static void init(Context context) {
        StatisticsClient.init(context);
    }

    public static void start() {
        StatisticsClient.prepare();
    }

    public static void report(SyncStateListener listener) {
        // The same as StatisticsClient.report, but with a SyncStateListener.
        listener.onResult(EventDispatcher.getInstance().upload());
    }
}
