package com.talletia.hub.adapter.rest.core.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talletia.hub.adapter.facebook.core.rest.FacebookUrls;
import com.talletia.hub.adapter.mblog.oauth.core.OAuthHttp;
import com.talletia.hub.adapter.rest.core.dialog.DialogError;
import com.talletia.hub.adapter.rest.core.dialog.DialogListener;
import com.talletia.hub.adapter.rest.core.exception.AccessTokenException;
import com.talletia.hub.application.ZteApp;

import java.io.IOException;

/**
 * The Facebook session: its access token, the sign-in that obtains it and the Graph API requests
 * made with it.
 */
public class FacebookToken {
    private String accessToken;
    /**
     * When the token expires, in milliseconds; 0 means it does not expire.
     */
    private long accessExpires;

    private DialogListener authListener;

    /**
     * Sends a Graph API request for graphPath (relative to the Graph base) with the session's
     * token and returns the reply as is; byte values in params are uploaded as files.
     */
    public final String a(String graphPath, Bundle params, String httpMethod) throws IOException {
        // Writes into the caller's bundle; format and access_token stay in it afterwards.
        params.putString("format", "json");
        // A missing or expired token is left out, and the request goes without it.
        if (isSessionValid()) {
            params.putString("access_token", accessToken);
        }
        // A path starting with "http" is used as is, without the Graph base.
        String url = graphPath.startsWith("http") ? graphPath : FacebookUrls.baseUrl + graphPath;
        return OAuthHttp.send(httpMethod, url, params, null);
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final long getExpiresIn() {
        return accessExpires;
    }

    public final boolean isSessionValid() {
        // An expiry of 0 never expires. Otherwise the session is valid only strictly before
        // accessExpires.
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    public final void setAccessToken(String token) {
        // An empty token is stored as null, and the sync state gets the same value.
        accessToken = TextUtils.isEmpty(token) ? null : token;
        ZteApp.facebookSyncParamsManager.setToken(accessToken);
    }

    /**
     * Takes the seconds the token stays valid from now; an empty or 0 value means no expiry.
     */
    public final void setAccessExpires(String expiresIn) {
        // For example, "3600" at time T gives T + 3,600,000 ms. A non-numeric value throws
        // NumberFormatException.
        accessExpires = TextUtils.isEmpty(expiresIn) || expiresIn.equals("0") ? 0
                : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    /**
     * Sets the expiry time saved with the session, in milliseconds.
     */
    public final void setAccessExpiresTime(long time) {
        // An absolute time, taken without conversion, unlike setAccessExpires.
        accessExpires = time;
    }

    /**
     * Asks the sign-in token endpoint for a token with the given permissions; on success the token
     * is set before the listener hears of it.
     */
    public final void authorize(Activity activity, String[] permissions, final DialogListener listener) {
        // Kept so that authorizeCallback and complete can reach the listener.
        authListener = listener;
        // Permissions are joined with commas; an empty array gives "scope=".
        OAuthHttp.fetchToken(FacebookUrls.baseUrl + "oauth/token?scope="
                + TextUtils.join(",", permissions), null, new OAuthHttp.TokenCallback() {
            @Override
            public void onToken(Bundle values) {
                complete(values);
            }

            @Override
            public void onFailure(Exception e) {
                listener.onError(new DialogError(e.getMessage(), e));
            }
        });
    }

    /**
     * Reads the reply of a sign-in activity (request code 0): its extras on success, a cancel
     * otherwise.
     */
    public final void authorizeCallback(int requestCode, int resultCode, Intent data) {
        // Ignored when no sign-in was started or the request code is not 0.
        if (authListener == null || requestCode != 0) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            complete(data.getExtras());
        } else {
            authListener.onCancel();
        }
    }

    private void complete(Bundle values) {
        String token = values.getString("access_token");
        // An "error" key or an empty token both go to onAccessTokenError. The message is "null"
        // when only the token is missing.
        if (values.containsKey("error") || TextUtils.isEmpty(token)) {
            authListener.onAccessTokenError(new AccessTokenException("OAuthException",
                    String.valueOf(values.getString("error")), -1));
            return;
        }
        // Token and expiry are set before onComplete, so isSessionValid holds when the listener
        // runs.
        setAccessToken(token);
        setAccessExpires(values.getString("expires_in"));
        authListener.onComplete(values);
    }
}
