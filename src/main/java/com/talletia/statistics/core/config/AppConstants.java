package com.talletia.statistics.core.config;

/**
 * Limits used when recording launches.
 */
public final class AppConstants {
    /** Most launch times kept in one stored launch entry. */
    public static final int maxTimes = 10;

    /** Seconds that must pass after a reported launch before the next one is reported. */
    public static final int launchInterval = 30 * 60;

    /** Decimal id used when the device id can't be read. */
    public static final String fallbackId = "0";
}
