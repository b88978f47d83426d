package com.talletia.statistics.core;

/**
 * Facts about the app and device that every statistics payload carries. Filled in by
 * {@link com.talletia.statistics.client.StatisticsClient#init}.
 */
public final class AppInfo {
    /** The app's package name. */
    public static String appId = null;

    /** Epoch second that reported times count from; 0 keeps them plain epoch seconds. */
    public static long startTime = 0L;

    /** Package name of the store that installed the app, or null. */
    public static String market = null;

    /**
     * The package's versionName. It stays null when the package info cannot be read.
     */
    public static String appVersion = null;

    /** The device id as a hex string. */
    public static String deviceId = null;
}
