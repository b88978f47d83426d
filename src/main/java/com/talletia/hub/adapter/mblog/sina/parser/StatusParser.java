package com.talletia.hub.adapter.mblog.sina.parser;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.util.HtmlUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads Sina API v2 statuses into Microblog. A timeline reply holds them under "statuses"; a bare
 * array is read as well. A body that is not the expected JSON fails with code -2.
 */
public final class StatusParser {

    public Microblog parseStatus(String json) throws AdapterException {
        try {
            return toStatus(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
    }

    public List<Microblog> parseStatuses(String json) throws AdapterException {
        return parseList(json, "statuses");
    }

    /**
     * The objects of the array under key (or of a bare array), each read as a status.
     */
    static List<Microblog> parseList(String json, String key) throws AdapterException {
        List<Microblog> list = new ArrayList<Microblog>();
        try {
            JSONArray array = toArray(json, key);
            // A reply without the key gives a null array and an empty list. An element that is not
            // an object fails the whole list with -2.
            for (int i = 0; array != null && i < array.length(); i++) {
                list.add(toStatus(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return list;
    }

    static JSONArray toArray(String json, String key) throws JSONException {
        String body = json.trim();
        // Only a leading "[" (after trimming) selects the bare-array form. Any other body must be
        // a JSON object, and a missing or non-array member gives null.
        return body.startsWith("[") ? new JSONArray(body) : new JSONObject(body).optJSONArray(key);
    }

    /**
     * One status, comment or repost. Its poster goes to user and latestComment (the field the feed
     * shows the poster from), a quoted status to retweetedPost, and the three picture sizes to
     * thumbnailUrl, imageUrl and originalUrl.
     */
    static Microblog toStatus(JSONObject json) throws JSONException {
        Microblog status = new Microblog();
        status.platform = "sina";
        // When idstr is absent, the numeric id is read as text.
        status.id = json.optString("idstr", json.optString("id"));
        // author holds the status id, not the poster's id; the poster is in user.
        status.author = status.id;
        status.text = json.optString("text");
        status.createdAt = json.optString("created_at");
        // This is 0 when created_at is missing or not in Sina's format.
        status.createdTime = parseTime(status.createdAt);
        status.source = HtmlUtil.stripHtml(json.optString("source"));
        status.favorited = json.optBoolean("favorited");
        status.repostCount = String.valueOf(json.optInt("reposts_count"));
        status.commentCount = String.valueOf(json.optInt("comments_count"));
        // Without thumbnail_pic the three picture fields stay unset rather than empty.
        if (json.has("thumbnail_pic")) {
            status.thumbnailUrl = json.optString("thumbnail_pic");
            status.imageUrl = json.optString("bmiddle_pic");
            status.originalUrl = json.optString("original_pic");
        }
        JSONObject user = json.optJSONObject("user");
        if (user != null) {
            FriendItem poster = UserParser.toUser(user, false);
            status.user = poster;
            // user and latestComment refer to the same FriendItem.
            status.latestComment = poster;
            status.title = poster.name;
            status.topic = poster.id;
            status.avatarUrl = poster.avatarUrl;
        }
        // retweeted_status wins when both it and "status" are present.
        JSONObject quoted = json.optJSONObject("retweeted_status");
        if (quoted == null) {
            // a comment quotes the status it was made on
            quoted = json.optJSONObject("status");
        }
        if (quoted != null) {
            // The quoted object is read recursively, so nesting goes as deep as the reply does.
            status.retweetedPost = toStatus(quoted);
        }
        return status;
    }

    /**
     * Sina writes times as "Tue May 31 17:46:55 +0800 2011"; an unreadable time gives 0.
     */
    static long parseTime(String time) {
        try {
            // A new formatter per call, as SimpleDateFormat must not be shared across threads.
            // Locale.ENGLISH lets day and month names parse under any device locale. For example,
            // "Tue May 31 17:46:55 +0800 2011" is 09:46:55 UTC.
            return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
