package com.talletia.hub.adapter.mblog.Qweibo.android.sso;

import android.content.Context;

/**
 * Tencent Weibo single sign-on through the Tencent Weibo app. That app is not at hand, so auth
 * reports SSO as unavailable and the caller signs in the regular way.
 */
public final class SsoAuthHelper {
    private static SsoAuthListener listener;

    private SsoAuthHelper() {
    }

    public static void register(Context context, long appId, String appSecret, SsoAuthListener authListener) {
        listener = authListener;
    }

    public static void auth(Context context, String account) {
        if (listener != null) {
            listener.onSsoUnavailable();
        }
    }

    public static void unregister(Context context) {
        listener = null;
    }
}
