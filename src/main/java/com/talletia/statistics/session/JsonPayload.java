/*
 * Base of all JSON payloads: the constructor starts a JSONObject holding "appid" from
 * AppInfo.appId, subclasses add fields through put, and toJsonString serializes the result.
 */
package com.talletia.statistics.session;

import com.talletia.statistics.core.AppInfo;
import com.talletia.statistics.core.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON payload that contains fields common to all JSON payloads.
 * By default, this class will set an appid field.
 */
public abstract class JsonPayload {
    protected JSONObject json;

    public JsonPayload() {
        json = new JSONObject();
        try {
            put(AppInfo.appId, "appid");
        } catch (JSONException e) {
            Logger.logException("Exception setting date.", e);
        }
    }

    final public String toJsonString() {
        return json.toString();
    }

    /**
     * Stores key-value data.
     */
    final public void put(String value, String... keys) throws JSONException {
        // The keys form a path: each key but the last names a nested object, which is created if
        // missing. For example, put("x", "a", "b") gives {"a":{"b":"x"}}. An intermediate key
        // holding a non-object makes getJSONObject throw. With no keys nothing is stored.
        JSONObject currObject = json;
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            if (i == (keys.length - 1)) {
                currObject.put(key, value);
            } else {
                if (currObject.has(key)) {
                    currObject = currObject.getJSONObject(key);
                } else {
                    JSONObject newObject = new JSONObject();
                    currObject.put(key, newObject);
                    currObject = newObject;
                }
            }
        }
    }
}
