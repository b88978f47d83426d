package com.talletia.hub.adapter.mblog.sina.parser;

import com.talletia.hub.adapter.AdapterException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the outcome of a Sina write request: any JSON object without an "error" key is success.
 */
public final class ResultParser {

    public boolean parseResult(String json) throws AdapterException {
        // A valid JSON object carrying "error" reads as false. A body that is not a JSON object
        // throws code -2 instead of returning false.
        return !toJson(json).has("error");
    }

    /**
     * An int member of the reply, 0 when absent.
     */
    public int parseInt(String json, String key) throws AdapterException {
        return toJson(json).optInt(key);
    }

    /**
     * total_number as text, "0" when absent or when the reply is a bare array.
     */
    String parseTotal(String json) throws AdapterException {
        // A bare array has no total_number, so it is answered without parsing. A missing or
        // non-numeric total reads as 0.
        return json.trim().startsWith("[") ? "0" : String.valueOf(toJson(json).optLong("total_number"));
    }

    private static JSONObject toJson(String json) throws AdapterException {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
    }
}
