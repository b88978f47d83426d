/*
 * Writes statistics errors to the Android log at error level under one fixed tag, with the stack
 * trace when an exception is given.
 */
package com.talletia.statistics.core;

import android.util.Log;

/**
 * Logs statistics failures under one tag.
 */
public final class Logger {
    private static final String TAG = "statistics";

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void logException(String message, Exception e) {
        Log.e(TAG, message, e);
    }
}
