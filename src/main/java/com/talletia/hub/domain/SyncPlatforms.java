/*
 * Maps a sync package name to a platform name by exact string match. Any unrecognised package
 * falls back to "sina", and a null argument throws NullPointerException.
 */
package com.talletia.hub.domain;

public final class SyncPlatforms {
    public static String toPlatformName(String packageName) {
        if (packageName.equals("com.talletia.android.sync.sina")) {
            return "sina";
        } else if (packageName.equals("com.talletia.android.sync.tencent")) {
            return "qweibo";
        } else if (packageName.equals("com.talletia.android.sync.facebook")) {
            return "facebook";
        } else if (packageName.equals("com.talletia.android.sync.twitter")) {
            return "twitter";
        }
        return "sina";
    }
}
