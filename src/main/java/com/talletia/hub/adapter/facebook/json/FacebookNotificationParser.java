package com.talletia.hub.adapter.facebook.json;

import com.talletia.hub.adapter.AdapterException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json based parser implementations for notification. There is no special JSON object representation, therefore entity
 * itself parses the json properties.
 * 
 * 
 */
public final class FacebookNotificationParser {
    /**
     * Parse Facebook notifications with GraphAPI response.
     * 
     * @param json json string
     * @return instance of notifications
     * @throws AdapterException adapter failures
     */
    public static List<SnsNotification> parseNotifications(final String json) throws AdapterException {
        List<SnsNotification> list = new ArrayList<SnsNotification>();

        try {
            JSONObject r = new JSONObject(json);
            // A missing "data" array fails the whole call.
            JSONArray jarray = r.getJSONArray("data");
            for (int i = 0; i < jarray.length(); i++) {
                SnsNotification notification = parseNotification(jarray.getJSONObject(i));
                list.add(notification);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }

        return list;
    }

    /**
     * Parse Facebook notification with Facebook object.
     * 
     * @param json json string
     * @return Facebook notification
     * @throws AdapterException adapter failures
     */
    private static SnsNotification parseNotification(final JSONObject json) throws AdapterException {
        SnsNotification notification = new SnsNotification();
        try {
            // All seven fields are required; any missing one fails the whole list with code -2.
            notification.notificationId = json.getString("notification_id");
            notification.senderId = json.getString("sender_id");
            notification.titleText = json.getString("title_text");
            notification.objectId = json.getString("object_id");
            notification.objectType = json.getString("object_type");
            notification.iconUrl = json.getString("icon_url");
            // created_time is kept as the raw string, not converted to a date.
            notification.createdTime = json.getString("created_time");
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return notification;
    }
}
