package com.talletia.hub.adapter.mblog.Qweibo.parser;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.adapter.data.OutgoingMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads Tencent Weibo tweets (the "info" array of a timeline's "data", or a single tweet as
 * "data") into Microblog. totalNum holds the reply's totalnum once parseTimeline has run.
 */
public final class TimelineParser {

    public String totalNum = "0";

    public List<Microblog> parseTimeline(String json) throws AdapterException {
        List<Microblog> list = new ArrayList<Microblog>();
        try {
            JSONObject data = new JSONObject(json).optJSONObject("data");
            if (data == null) {
                // an empty timeline comes back with a null data
                return list;
            }
            totalNum = String.valueOf(data.optInt("totalnum"));
            JSONArray info = data.optJSONArray("info");
            for (int i = 0; info != null && i < info.length(); i++) {
                list.add(toTweet(info.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return list;
    }

    public Microblog parseTweet(String json) throws AdapterException {
        try {
            return toTweet(new JSONObject(json).getJSONObject("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
    }

    /**
     * The private messages between the signed-in user and name in the replies of private/recv and
     * private/send, newest first; with sinceId, only the later ones. As the message screen reads
     * an OutgoingMessage: subject is the text, body the sender's name, recipient the message id,
     * errorMessage the sender's avatar and createdTime the time as Date text.
     */
    public List<OutgoingMessage> parseMessages(String name, String sinceId, String... replies)
            throws AdapterException {
        List<OutgoingMessage> list = new ArrayList<OutgoingMessage>();
        try {
            for (String json : replies) {
                JSONObject data = new JSONObject(json).optJSONObject("data");
                JSONArray info = data == null ? null : data.optJSONArray("info");
                for (int i = 0; info != null && i < info.length(); i++) {
                    Microblog tweet = toTweet(info.getJSONObject(i));
                    if ((name.equals(tweet.topic) || name.equals(info.getJSONObject(i).optString("toname")))
                            && (sinceId == null || Long.parseLong(tweet.id) > Long.parseLong(sinceId))) {
                        OutgoingMessage message = new OutgoingMessage();
                        message.recipient = tweet.id;
                        message.subject = tweet.text;
                        message.body = tweet.topic;
                        message.errorMessage = tweet.avatarUrl;
                        message.createdTime = new Date(tweet.createdTime).toString();
                        list.add(message);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        Collections.sort(list, (a, b) -> Long.compare(Long.parseLong(b.recipient), Long.parseLong(a.recipient)));
        return list;
    }

    /**
     * One tweet. timestamp is in seconds; the first picture is given at 160, 460 and 2000 pixels,
     * the size Tencent's picture server appends to the URL; "source" is the tweet this one
     * forwards; "from" is the client it was posted from.
     */
    static Microblog toTweet(JSONObject json) throws JSONException {
        Microblog tweet = new Microblog();
        tweet.platform = "qweibo";
        tweet.id = json.optString("id");
        tweet.author = tweet.id;
        tweet.text = json.optString("origtext", json.optString("text"));
        tweet.createdTime = json.optLong("timestamp") * 1000;
        tweet.createdAt = String.valueOf(json.optLong("timestamp"));
        tweet.source = json.optString("from");
        tweet.repostCount = String.valueOf(json.optInt("count"));
        tweet.commentCount = String.valueOf(json.optInt("mcount"));
        JSONArray images = json.optJSONArray("image");
        if (images != null && images.length() > 0) {
            String image = images.getString(0);
            tweet.thumbnailUrl = image + "/160";
            tweet.imageUrl = image + "/460";
            tweet.originalUrl = image + "/2000";
        }
        FriendItem poster = IdolListParser.toIdol(json);
        tweet.user = poster;
        tweet.latestComment = poster;
        tweet.title = poster.name;
        tweet.topic = poster.id;
        tweet.avatarUrl = poster.avatarUrl;
        JSONObject source = json.optJSONObject("source");
        if (source != null) {
            tweet.retweetedPost = toTweet(source);
        }
        return tweet;
    }
}
