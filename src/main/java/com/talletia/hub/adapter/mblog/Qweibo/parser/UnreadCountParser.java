package com.talletia.hub.adapter.mblog.Qweibo.parser;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.RemindUnreadCount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads info/update's counts: mentions, private (direct messages) and fans (new followers).
 * Tencent Weibo keeps no count of new comments, so that one stays 0.
 */
public final class UnreadCountParser {

    public RemindUnreadCount parseUnreadCount(String json) throws AdapterException {
        RemindUnreadCount count = new RemindUnreadCount();
        try {
            JSONObject data = new JSONObject(json).optJSONObject("data");
            if (data != null) {
                count.mentionCount = data.optInt("mentions");
                count.directMessageCount = data.optInt("private");
                count.followerCount = data.optInt("fans");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return count;
    }
}
