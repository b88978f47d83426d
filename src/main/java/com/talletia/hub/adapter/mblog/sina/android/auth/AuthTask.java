/*
 * Signs in to Sina through the sign-in token endpoint and turns the reply into exactly one
 * listener call; fetchToken does the request on its own thread and the callback sorts the result
 * on the main thread.
 */
package com.talletia.hub.adapter.mblog.sina.android.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.talletia.hub.adapter.mblog.oauth.core.OAuthHttp;
import com.talletia.hub.adapter.mblog.sina.android.AuthError;
import com.talletia.hub.adapter.mblog.sina.android.AuthException;
import com.talletia.hub.adapter.mblog.sina.android.AuthListener;
import com.talletia.hub.adapter.mblog.sina.android.SinaApiConfig;

/**
 * Sina sign-in: asks the sign-in token endpoint for a token, where the real SDK opens its web page.
 */
public class AuthTask {
    protected final Activity activity;
    protected final SinaApiConfig config;

    public AuthTask(Activity activity, SinaApiConfig config) {
        this.activity = activity;
        this.config = config;
    }

    public void authorize(final AuthListener listener) {
        // A null handler makes fetchToken post back through the main looper, so every listener
        // call runs on the UI thread.
        OAuthHttp.fetchToken(SinaApiConfig.AUTH_URL + "token", null, new OAuthHttp.TokenCallback() {
            @Override
            public void onToken(Bundle values) {
                // Checked before the token, so a reply holding both error and access_token still
                // goes to onError.
                if (values.containsKey("error")) {
                    listener.onError(new AuthError(values.getString("error")));
                } else if (TextUtils.isEmpty(values.getString("access_token"))) {
                    listener.onException(new AuthException("no access token", null));
                } else {
                    listener.onComplete(values);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Covers a failed connection and a reply that is not a JSON object; the message
                // may be null, but the cause is kept.
                listener.onException(new AuthException(e.getMessage(), e));
            }
        });
    }
}
