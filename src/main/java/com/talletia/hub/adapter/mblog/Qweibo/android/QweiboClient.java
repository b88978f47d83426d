package com.talletia.hub.adapter.mblog.Qweibo.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.talletia.hub.adapter.mblog.Qweibo.android.sso.SsoToken;
import com.talletia.hub.adapter.mblog.oauth.core.OAuthHttp;
import com.talletia.hub.application.ZteApp;
import com.tencent.weibo.f.a_2;

/**
 * The Tencent Weibo session: the OAuth 2 token the Tencent SDK sends with each request, its expiry
 * and the sign-in that obtains it.
 */
public class QweiboClient {
    /**
     * Tencent's OAuth 2 base: the sign-in token endpoint is this plus "token", the token refresh
     * this plus "access_token". Read at each use.
     */
    public static String authUrl() {
        return System.getProperty("talletia.qweibo.auth.url", "https://open.t.qq.com/cgi-bin/oauth2/");
    }

    /**
     * The app's numeric Tencent app id for single sign-on; the setting talletia.qweibo.app.id
     * gives it where the placeholder is not filled in.
     */
    public static final String APP_ID = System.getProperty("talletia.qweibo.app.id", "YOUR_QWEIBO_APP_ID");

    private final a_2 oauth = new a_2("YOUR_CLIENT_ID");
    /**
     * When the token expires, in milliseconds; 0 means it does not expire.
     */
    private long expiresTime;

    public final a_2 c() {
        return oauth;
    }

    public final a_2 getOAuth() {
        return oauth;
    }

    public final long getExpiresTime() {
        return expiresTime;
    }

    /**
     * Takes the seconds the token stays valid from now, as a token refresh returns them.
     */
    public final void a(String expiresIn) {
        setExpiresIn(expiresIn);
    }

    public final void setExpiresIn(String expiresIn) {
        oauth.g(expiresIn);
        expiresTime = TextUtils.isEmpty(expiresIn) || expiresIn.equals("0") ? 0
                : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    /**
     * The current token, or null when none is set.
     */
    public final SsoToken getToken() {
        if (TextUtils.isEmpty(oauth.d())) {
            return null;
        }
        String expiresIn = oauth.e();
        return new SsoToken(oauth.a(), oauth.d(),
                TextUtils.isEmpty(expiresIn) ? 0 : Long.parseLong(expiresIn), oauth.f());
    }

    public final void setToken(String accessToken, String openId, String expiresIn, Long expiresTime,
            String refreshToken) {
        oauth.f(accessToken);
        oauth.a(openId);
        oauth.g(expiresIn);
        oauth.h(refreshToken);
        this.expiresTime = expiresTime != null ? expiresTime.longValue() : 0;
        ZteApp.qweiboSyncParamsManager.setToken(TextUtils.isEmpty(accessToken) ? null : accessToken);
    }

    public final boolean isSessionValid() {
        return !TextUtils.isEmpty(oauth.d()) && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
    }

    /**
     * Asks the sign-in token endpoint for a token; on success the token is set before the listener
     * hears of it.
     */
    public final void authorize(Activity activity, final AuthDialogListener listener) {
        OAuthHttp.fetchToken(authUrl() + "token", null, new OAuthHttp.TokenCallback() {
            @Override
            public void onToken(Bundle values) {
                String token = values.getString("access_token");
                if (values.containsKey("error") || TextUtils.isEmpty(token)) {
                    listener.onError();
                    return;
                }
                setToken(token, values.getString("openid"), values.getString("expires_in"), Long.valueOf(0L),
                        values.getString("refresh_token"));
                setExpiresIn(values.getString("expires_in"));
                listener.onComplete(values);
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                listener.onError();
            }
        });
    }
}
