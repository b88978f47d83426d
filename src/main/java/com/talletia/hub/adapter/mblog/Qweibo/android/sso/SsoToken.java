package com.talletia.hub.adapter.mblog.Qweibo.android.sso;

/**
 * A Tencent Weibo token: the user's open id, access and refresh tokens and their lifetime in
 * seconds.
 */
public class SsoToken {
    public String openId;
    public String accessToken;
    public long expiresIn;
    public String refreshToken;

    public SsoToken(String openId, String accessToken, long expiresIn, String refreshToken) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.refreshToken = refreshToken;
    }

    public final String getOpenId() {
        return openId;
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final String getRefreshToken() {
        return refreshToken;
    }
}
