package com.talletia.statistics.report;

import android.os.Build;

import com.talletia.statistics.core.config.EventType;
import com.talletia.statistics.session.JsonPayload;

import org.json.JSONException;

/**
 * JSON payload that contains information about an error or event. Subclass of
 * {@link JsonPayload}.
 */
final class ReportPayload extends JsonPayload {

    ReportPayload(EventType type) {
        try {
            // Every payload carries its type; all types other than "event" also record the device
            // model.
            put(type.getValue(), "type");
            if (!type.getValue().equals("event")) {
                put(Build.MODEL, "model");
            }
            put("statistics V1.0.0", "sdk_version");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
