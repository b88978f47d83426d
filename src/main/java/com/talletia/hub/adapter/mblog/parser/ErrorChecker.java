/*
 * Checks a JSON reply for an error and turns it into an AdapterException. A reply that parses as a
 * JSON array passes. An object with no "error" key also passes. An object with "error" throws,
 * carrying its message and code. Text that is neither an array nor an object throws with code -2.
 */
package com.talletia.hub.adapter.mblog.parser;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.rest.core.exception.AccessTokenException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错误检测
 *
 */
public final class ErrorChecker {
    
    /**
     * 检测错误
     * 
     * @param json 字符串
     * @throws AdapterException 自定义异常
     */
    public static void checkError(final String json) throws AdapterException {
        // An array reply is taken as a normal result, so the method returns without looking
        // further.
        try {
            new JSONArray(json);
        } catch (JSONException e) {

            try {
                JSONObject jsonObj = new JSONObject(json);
                if (jsonObj.has("error")) {
                    // These defaults are used when the error object lacks "message_code" or
                    // "error_code": an empty message and code 0.
                    String messageCode = "";
                    int errorCode = 0;
                    if (jsonObj.has("message_code")) {
                        messageCode = jsonObj.getString("message_code");
                    }
                    if (jsonObj.has("error_code")) {
                        // NumberFormatException from a non-numeric code is not a JSONException, so
                        // it escapes both catch blocks unwrapped.
                        errorCode = Integer.parseInt(jsonObj.getString("error_code"));
                    }
                    // Any message code containing "token_invalid" is reported with the fixed code
                    // 11401, whatever "error_code" held.
                    if(messageCode.contains("token_invalid")) {
                        throw new AdapterException(messageCode,
                                                   new AccessTokenException(messageCode, "", 11401),
                                                   11401);
                    }
                    throw new AdapterException(messageCode, 
                    		                      new AccessTokenException(messageCode, "", errorCode), 
                    		                      errorCode); 
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
                // Only text that is neither a JSON array nor a JSON object reaches this point.
                throw new AdapterException(e2, -2);
            }
        }
    }
}
