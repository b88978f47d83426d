/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): "e" is the obfuscated name of the
 * factory that creates the api object for an app id.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class e {

    public static b a(Context context, String appId) {
        return new b(context, appId);
    }
}
