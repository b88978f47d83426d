package com.talletia.hub.adapter.facebook.json;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.rest.core.exception.AccessTokenException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service for error checking.
 * 
 * 
 */
public final class FacebookErrorChecker {
    /**
     * Parse json response and create errors if there is any.
     * <p>
     * Sample response:
     * <p>
     * { "error": { "message": "Page Access Token", "type": "OAuthException", "code": 104 } }
     * 
     * @param rawresponse raw JSON response
     * @throws AdapterException adapter failures
     */
    public static void checkError(final String rawresponse) throws AdapterException {

        try {
            JSONObject obj = new JSONObject(rawresponse);
            // A response without "error" returns normally; otherwise this always throws.
            if (obj.has("error")) {
                obj = obj.getJSONObject("error");
                String message = ((obj.has("message")) ? obj.getString("message") : "");
                String type = ((obj.has("type")) ? obj.getString("type") : "");
                // A non-numeric code throws NumberFormatException, which is not caught here; a
                // missing code gives 0.
                int code = ((obj.has("code")) ? Integer.parseInt(obj.getString("code")) : 0);
                // Every error is wrapped as an AccessTokenException carrying its type, whatever
                // the type is.
                throw new AdapterException(message, new AccessTokenException(type), code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }

    }

}
