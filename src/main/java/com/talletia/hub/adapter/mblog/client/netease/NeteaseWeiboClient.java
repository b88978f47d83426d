package com.talletia.hub.adapter.mblog.client.netease;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.talletia.hub.adapter.mblog.oauth.core.DialogListener;
import com.talletia.hub.adapter.mblog.oauth.core.OAuthHttp;
import com.talletia.hub.application.ZteApp;

/**
 * The Netease Weibo session: its OAuth 2 tokens and the sign-in that obtains them.
 */
public class NeteaseWeiboClient {
    /**
     * Sign-in base; the token endpoint is this plus "token".
     */
    private static final String AUTH_URL = System.getProperty("talletia.netease.auth.url",
            "https://api.t.163.com/oauth2/");

    private String accessToken;
    private String refreshToken;
    /**
     * When the token expires, in milliseconds; 0 means it does not expire.
     */
    private long expiresIn;

    /**
     * Sets the session restored from the saved preferences or got at sign-in.
     */
    public final void setToken(String accessToken, String refreshToken, long expiresIn) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
        ZteApp.neteaseSyncParamsManager.setToken(accessToken);
    }

    public final boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken)
                && (expiresIn == 0 || System.currentTimeMillis() < expiresIn);
    }

    /**
     * Asks the sign-in token endpoint for a token; the outcome reaches the listener through the
     * handler's thread.
     */
    public final void authorize(Activity activity, Handler handler, final DialogListener listener) {
        OAuthHttp.fetchToken(AUTH_URL + "token", handler, new OAuthHttp.TokenCallback() {
            @Override
            public void onToken(Bundle values) {
                String token = values.getString("access_token");
                if (TextUtils.isEmpty(token)) {
                    listener.onError();
                    return;
                }
                String expires = values.getString("expires_in");
                long seconds = TextUtils.isEmpty(expires) ? 0 : Long.parseLong(expires);
                setToken(token, values.getString("refresh_token"),
                        seconds == 0 ? 0 : System.currentTimeMillis() + seconds * 1000);
                listener.onComplete(values);
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                listener.onError();
            }
        });
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final long getExpiresIn() {
        return expiresIn;
    }

    public final String getRefreshToken() {
        return refreshToken;
    }
}
