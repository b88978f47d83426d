/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): "b" is the obfuscated name of the api
 * object the app registers with its app id and sends requests through. No WeChat app is reached
 * here: each request sent after registering is recorded in sent, so what the app sends can be read
 * back.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class b {

    /** Every request sent through any api object, oldest first. */
    public static final List<d> sent = new ArrayList<d>();

    final Context context;

    final String appId;

    private boolean registered;

    b(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /** Registers the app id; requests are only sent after this. */
    public boolean a(String appId) {
        registered = appId != null && appId.equals(this.appId);
        return registered;
    }

    /** Sends a request; false when the app is not registered or the request has no message. */
    public boolean a(d req) {
        if (!registered || context == null || req == null || req.b == null) {
            return false;
        }
        synchronized (sent) {
            sent.add(req);
        }
        return true;
    }

    /** Detaches from the app; later requests are not sent. */
    public void a() {
        registered = false;
    }
}
