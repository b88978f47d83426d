package com.talletia.hub.adapter.mblog.Qweibo.parser;

import com.talletia.hub.adapter.AdapterException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks a Tencent Weibo API v2 reply ({"ret", "errcode", "msg", "data"}). ret 0 is success; any
 * other ret throws an AdapterException whose code is the reply's errcode, which
 * QweiboRequestAdapter reads: 37 (access token expired) refreshes the token, 34 (bad signature)
 * opens the sign-error screen, 36 and 38 (access token invalid) and 10036 to 10042 (refresh token
 * invalid) ask for a new sign-in. A reply that is not JSON fails with code -2.
 */
public final class ResponseChecker {

    public boolean checkResponse(String response) throws AdapterException {
        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        if (json.optInt("ret") != 0) {
            throw new AdapterException(json.optString("msg"), json.optInt("errcode"));
        }
        return true;
    }
}
