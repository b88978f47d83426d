/*
 * Stand-in for the Tencent Weibo SDK's OAuth 2 token holder (obfuscated name com.tencent.weibo.f.a_2),
 * written from the app's calls: a() open id, d() access token, e() expires_in, f() refresh token;
 * f(String), g(String), h(String) set the access token, expires_in and refresh token.
 */
package com.tencent.weibo.f;

public class a_2 {
    private final String clientId;
    private String openId;
    private String accessToken;
    private String expiresIn;
    private String refreshToken;

    public a_2(String clientId) {
        this.clientId = clientId;
    }

    /** The open id of the signed-in user. */
    public String a() {
        return openId;
    }

    /** Sets the open id. */
    public void a(String openId) {
        this.openId = openId;
    }

    /** The app's client id (oauth_consumer_key). */
    public String b() {
        return clientId;
    }

    /** The access token. */
    public String d() {
        return accessToken;
    }

    /** The token lifetime in seconds, as the server gave it. */
    public String e() {
        return expiresIn;
    }

    /** The refresh token. */
    public String f() {
        return refreshToken;
    }

    public void f(String accessToken) {
        this.accessToken = accessToken;
    }

    public void g(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void h(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
