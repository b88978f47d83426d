package com.talletia.hub.adapter.mblog.sina;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.mblog.oauth.core.OAuthHttp;
import com.talletia.hub.adapter.mblog.sina.android.SinaAccessToken;
import com.talletia.hub.application.ZteApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one Sina API request. The bundle holds "url" and "method", which are taken out of it, and
 * the request parameters; the session's access token is added, and a local file under "pic" is
 * uploaded.
 */
public final class SinaRequester {

    /**
     * Returns the reply; a reply carrying error_code throws an AdapterException with that code,
     * and a failed connection one with code -1.
     */
    public final String request(Bundle args) throws AdapterException {
        String url = args.getString("url");
        String method = args.getString("method");
        // These are removed from the caller's bundle too, so the same bundle cannot be sent again
        // without putting them back.
        args.remove("url");
        args.remove("method");
        // A copy, so the access token does not land in the caller's bundle.
        Bundle params = new Bundle(args);
        SinaAccessToken token = ZteApp.mSinaWeibo.getAccessToken();
        if (token != null) {
            params.putString("access_token", token.getToken());
        }
        String result;
        try {
            // The method defaults to GET. "pic" is the key whose value is read as a file path for
            // upload.
            result = OAuthHttp.send(method != null ? method : "GET", url, params, "pic");
        } catch (Exception e) {
            throw new AdapterException(e, -1);
        }
        JSONObject error = null;
        try {
            // Only a reply starting with { is checked for an error, so an array reply passes
            // straight through.
            error = result.startsWith("{") ? new JSONObject(result) : null;
        } catch (JSONException e) {
            // Not JSON: the caller's parser decides.
        }
        if (error != null && error.has("error_code")) {
            // An error_code that is not a number becomes -1.
            throw new AdapterException(error.optString("error"), error.optInt("error_code", -1));
        }
        return result;
    }
}
