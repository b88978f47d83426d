package com.talletia.statistics.client;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.talletia.statistics.core.AppInfo;
import com.talletia.statistics.core.Logger;
import com.talletia.statistics.report.EventReporter;
import com.talletia.statistics.session.EventDispatcher;
import com.talletia.statistics.session.LaunchTracker;
import com.talletia.statistics.util.StatisticsUtils;

/**
 * Entry point of the usage statistics: init with a context, prepare to record this launch, then
 * report to upload what is stored.
 */
public final class StatisticsClient {
    /**
     * Holds the application context, so this static field does not keep an activity alive.
     */
    private static Context context = null;

    /**
     * Keeps the application context and reads the app and device facts the payloads carry.
     */
    public static synchronized void init(Context context) {
        // init must run before prepare, which passes this context on to LaunchTracker.
        StatisticsClient.context = context.getApplicationContext();
        EventReporter.setContext(StatisticsClient.context);
        EventDispatcher.getInstance().setContext(StatisticsClient.context);

        PackageManager pm = context.getPackageManager();
        AppInfo.appId = context.getPackageName();
        // On a failure, appVersion and market keep their previous values, null at first, and init
        // goes on.
        try {
            AppInfo.appVersion = pm.getPackageInfo(AppInfo.appId, 0).versionName;
            // Null when no store installed the app.
            AppInfo.market = pm.getInstallerPackageName(AppInfo.appId);
        } catch (Exception e) {
            Logger.logException("Unable to read the package info", e);
        }
        String imei = null;
        // Only a SecurityException is caught. The id then stays null and falls back.
        try {
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                    .getDeviceId();
        } catch (SecurityException e) {
            Logger.logException("Unable to read the device id", e);
        }
        // toHexId falls back to AppConstants.fallbackId when the id is missing.
        AppInfo.deviceId = StatisticsUtils.toHexId(imei);
    }

    /**
     * Records this launch, unless the last reported one is too recent.
     */
    public static void prepare() {
        LaunchTracker.init(context);
    }

    /**
     * Uploads the stored statistics and tells the callback whether that succeeded.
     */
    public static void report(ReportCallback callback) {
        // The callback gets the upload result before report returns, on the calling thread.
        callback.onReportResult(EventDispatcher.getInstance().upload());
    }
}
