/*
 * Maps Sina direct-message JSON onto the app's message types: parseMessages and parseMessage share
 * toMessage to fill an OutgoingMessage, while parseUserList builds conversation entries from
 * StatusParser and UserParser readings. Lists come from a named array or a bare array, and any
 * JSON error becomes an AdapterException with code -2, discarding the partial list.
 */
package com.talletia.hub.adapter.mblog.sina.parser;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.adapter.data.OutgoingMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads Sina direct messages. As the message screens read an OutgoingMessage: subject is the text,
 * body the sender's id, recipient the message id, errorMessage the sender's avatar and
 * createdTime the created_at text.
 */
public final class MessageParser {

    public List<OutgoingMessage> parseMessages(String json) throws AdapterException {
        List<OutgoingMessage> list = new ArrayList<OutgoingMessage>();
        try {
            // Returns null when "direct_messages" is missing, which the loop treats as an empty
            // list.
            JSONArray array = StatusParser.toArray(json, "direct_messages");
            for (int i = 0; array != null && i < array.length(); i++) {
                list.add(toMessage(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return list;
    }

    public OutgoingMessage parseMessage(String json) throws AdapterException {
        try {
            return toMessage(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
    }

    /**
     * Reads direct_messages/user_list: one Microblog per conversation, its user the other side and
     * its text, id and time those of the latest message.
     */
    public List<Microblog> parseUserList(String json) throws AdapterException {
        List<Microblog> list = new ArrayList<Microblog>();
        try {
            JSONArray array = StatusParser.toArray(json, "user_list");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                JSONObject message = item.optJSONObject("direct_message");
                // A conversation with no direct_message object still yields an entry, just without
                // text, id or time.
                Microblog blog = message != null ? StatusParser.toStatus(message) : new Microblog();
                JSONObject user = item.optJSONObject("user");
                if (user != null) {
                    // The other side goes into the same fields toStatus fills from a poster,
                    // latestComment included.
                    FriendItem other = UserParser.toUser(user, false);
                    blog.user = other;
                    blog.latestComment = other;
                    blog.title = other.name;
                    blog.topic = other.id;
                    blog.avatarUrl = other.avatarUrl;
                }
                // Replaces the comments_count value toStatus stored with the unread count; a
                // missing unread_count gives "0".
                blog.commentCount = String.valueOf(item.optInt("unread_count"));
                list.add(blog);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return list;
    }

    private static OutgoingMessage toMessage(JSONObject json) {
        OutgoingMessage message = new OutgoingMessage();
        // idstr is preferred; without it the numeric id is read as text, and with neither the id
        // is empty.
        message.recipient = json.optString("idstr", json.optString("id"));
        message.subject = json.optString("text");
        message.body = json.optString("sender_id");
        message.createdTime = json.optString("created_at");
        JSONObject sender = json.optJSONObject("sender");
        if (sender != null) {
            // Without a sender object errorMessage keeps its default.
            message.errorMessage = sender.optString("profile_image_url");
        }
        return message;
    }
}
