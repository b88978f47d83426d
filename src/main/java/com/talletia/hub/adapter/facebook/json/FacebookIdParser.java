/*
 * Reads the top-level id field from a single Graph API JSON object.
 */
package com.talletia.hub.adapter.facebook.json;

import com.talletia.hub.adapter.AdapterException;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookIdParser {

    /**
     * parseId
     * 
     * @param jsonString jsonString
     * @return id
     * @throws AdapterException
     *             adapter exception
     */
    public static String parseId(final String jsonString) throws AdapterException {
        String id = "";
        try {
            JSONObject r = new JSONObject(jsonString);
            // A malformed string or a missing id throws JSONException, which is rethrown as
            // AdapterException with code -2, so the initial empty value is never returned.
            id = r.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }

        return id;
    }

}
