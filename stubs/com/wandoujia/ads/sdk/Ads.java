/*
 * Stand-in for the Wandoujia ad SDK (com.wandoujia.ads.sdk.Ads): the app wall is a plain stand-in
 * that opens nothing. It records the last wall asked for, so a caller's request can be read back.
 */
package com.wandoujia.ads.sdk;

import android.app.Activity;

public class Ads {

    /** The app wall id of the last showAppWall call, or null. */
    public static String lastAppWallId;

    public static void showAppWall(Activity activity, String appWallId) {
        lastAppWallId = appWallId;
    }
}
