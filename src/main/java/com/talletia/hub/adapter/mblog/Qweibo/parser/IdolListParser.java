package com.talletia.hub.adapter.mblog.Qweibo.parser;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.util.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads Tencent Weibo users. A user's id is its account name, its name the nick shown. morePages
 * holds whether the reply's hasnext is 0, which Tencent uses for "more pages follow".
 */
public final class IdolListParser {

    public boolean morePages;

    /**
     * The users of one page of a friend or fan list.
     */
    public List<FriendItem> parseIdolPage(String json) throws AdapterException {
        List<FriendItem> list = new ArrayList<FriendItem>();
        morePages = false;
        try {
            JSONObject data = new JSONObject(json).optJSONObject("data");
            if (data == null) {
                // an empty list comes back with a null data
                return list;
            }
            morePages = data.optInt("hasnext") == 0;
            addIdols(data, list);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return list;
    }

    /**
     * One user's profile, the "data" of user/info or user/other_info.
     */
    public FriendItem parseIdolDetail(String json) throws AdapterException {
        try {
            return toIdol(new JSONObject(json).getJSONObject("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
    }

    /**
     * The users found by a user search. The page asked for is already in the reply, so it is not
     * needed to read it.
     */
    public List<FriendItem> parseIdolList(String json, int page) throws AdapterException {
        List<FriendItem> list = new ArrayList<FriendItem>();
        try {
            JSONObject data = new JSONObject(json).optJSONObject("data");
            if (data != null) {
                addIdols(data, list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return list;
    }

    static void addIdols(JSONObject data, List<FriendItem> list) throws JSONException {
        JSONArray info = data.optJSONArray("info");
        for (int i = 0; info != null && i < info.length(); i++) {
            list.add(toIdol(info.getJSONObject(i)));
        }
    }

    /**
     * A user, or the poster of a tweet (which carries the same name, nick and head). head needs a
     * size: /50 for the avatar, /100 for the large one.
     */
    static FriendItem toIdol(JSONObject json) {
        FriendItem user = new FriendItem();
        user.id = json.optString("name");
        user.userId = user.id;
        user.uid = user.id;
        user.screenName = user.id;
        user.name = json.optString("nick", user.id);
        user.userName = user.name;
        user.originalName = user.name;
        user.pinyin = PinyinUtils.toPinyin(user.name);
        String head = json.optString("head");
        user.avatarUrl = head.length() == 0 ? "" : head + "/50";
        user.largeAvatarUrl = head.length() == 0 ? "" : head + "/100";
        user.location = json.optString("location");
        user.description = json.optString("introduction");
        user.following = json.optBoolean("isidol") || json.optInt("isidol") == 1
                || json.optBoolean("ismyidol") || json.optInt("ismyidol") == 1;
        user.followedBy = json.optInt("ismyfans") == 1;
        user.followersCount = String.valueOf(json.optInt("fansnum"));
        user.friendsCount = String.valueOf(json.optInt("idolnum"));
        user.friendsNum = json.optInt("idolnum");
        user.statusesCount = String.valueOf(json.optInt("tweetnum"));
        user.favouritesCount = String.valueOf(json.optInt("favnum"));
        user.platform = "qweibo";
        user.snsType = "qweibo";
        user.sourceType = "qweibo";
        JSONArray tweets = json.optJSONArray("tweet");
        if (tweets == null) {
            tweets = json.optJSONArray("tweetinfo");
        }
        if (tweets != null && tweets.length() > 0) {
            JSONObject latest = tweets.optJSONObject(0);
            if (latest != null) {
                user.latestStatus = latest.optString("origtext", latest.optString("text"));
            }
        }
        return user;
    }
}
