package com.talletia.hub.adapter.mblog.sina.android;

import android.text.TextUtils;

import com.talletia.hub.application.ZteApp;

/**
 * The Sina Weibo session and where its API lives. BASE_URL and baseUrl are the same value.
 */
public class SinaApiConfig {
    /**
     * Root of the Sina Weibo v2 API; paths such as "statuses/show.json" follow it.
     */
    public static final String BASE_URL = System.getProperty("talletia.sina.url", "https://api.weibo.com/2/");
    public static final String baseUrl = BASE_URL;

    /**
     * Root of the Sina picture upload API.
     */
    public static final String UPLOAD_URL = System.getProperty("talletia.sina.upload.url",
            "https://upload.api.weibo.com/2/");

    /**
     * Sign-in base; the token endpoint is this plus "token".
     */
    public static final String AUTH_URL = System.getProperty("talletia.sina.auth.url", "https://api.weibo.com/oauth2/");

    private SinaAccessToken accessToken;

    public final void setAccessToken(SinaAccessToken accessToken) {
        this.accessToken = accessToken;
        // Keeps ZteApp.sinaSyncParamsManager in step: it gets the token string, or null when the
        // token is cleared.
        ZteApp.sinaSyncParamsManager.setToken(accessToken != null ? accessToken.getToken() : null);
    }

    public final SinaAccessToken getAccessToken() {
        return accessToken;
    }

    /**
     * Valid while a token is set and its expiry, when it has one, is still ahead.
     */
    public final boolean isSessionValid() {
        // An expiry of 0 never runs out. A token with empty text is never valid, whatever its
        // expiry.
        return accessToken != null && !TextUtils.isEmpty(accessToken.getToken())
                && (accessToken.getExpiresTime() == 0 || System.currentTimeMillis() < accessToken.getExpiresTime());
    }
}
