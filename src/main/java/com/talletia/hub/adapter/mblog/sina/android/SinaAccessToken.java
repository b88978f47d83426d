package com.talletia.hub.adapter.mblog.sina.android;

import android.text.TextUtils;

/**
 * A Sina OAuth 2 access token; the expiry is kept as the time it runs out, in milliseconds.
 */
public class SinaAccessToken {
    private String token;
    private String refreshToken;
    /**
     * 0 means no expiry, and isSessionValid treats such a token as valid for good.
     */
    private long expiresTime;

    public SinaAccessToken() {
    }

    public SinaAccessToken(String token, String expiresIn) {
        this.token = token;
        setExpiresIn(expiresIn);
    }

    public final String getToken() {
        return token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    /**
     * Takes the seconds the token stays valid from now; an empty or 0 value means no expiry.
     */
    public final void setExpiresIn(String expiresIn) {
        if (!TextUtils.isEmpty(expiresIn) && !expiresIn.equals("0")) {
            // For example, "3600" set at time t gives t + 3,600,000 ms. A non-number throws
            // NumberFormatException, while an empty or "0" value keeps the earlier expiry.
            expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        }
    }

    public final void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public final long getExpiresTime() {
        return expiresTime;
    }

    public final void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
