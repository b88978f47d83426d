/*
 * Turns the unread-count reply into a RemindUnreadCount in one JSON pass.
 */
package com.talletia.hub.adapter.mblog.sina.parser;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.RemindUnreadCount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads remind/unread_count: cmt (new comments), follower, dm and mention_status.
 */
public final class RemindParser {

    public RemindUnreadCount parse(String json) throws AdapterException {
        RemindUnreadCount count = new RemindUnreadCount();
        try {
            JSONObject obj = new JSONObject(json);
            // optInt gives 0 for any counter the reply leaves out, so a partial reply still
            // parses.
            count.commentCount = obj.optInt("cmt");
            count.followerCount = obj.optInt("follower");
            count.directMessageCount = obj.optInt("dm");
            count.mentionCount = obj.optInt("mention_status");
        } catch (JSONException e) {
            e.printStackTrace();
            // Only a body that is not a JSON object fails, with code -2.
            throw new AdapterException(e, -2);
        }
        return count;
    }
}
