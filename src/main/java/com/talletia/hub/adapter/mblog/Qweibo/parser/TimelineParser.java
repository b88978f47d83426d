package com.talletia.hub.adapter.mblog.Qweibo.parser;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.Microblog;

import java.util.ArrayList;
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
