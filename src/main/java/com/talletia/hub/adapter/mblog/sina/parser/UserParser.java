package com.talletia.hub.adapter.mblog.sina.parser;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.util.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads Sina API v2 user objects. The avatar is the 50px profile_image_url; LargeUserParser takes
 * avatar_large instead. A body that is not the expected JSON fails with code -2.
 */
public class UserParser {

    public FriendItem parseUser(String json) throws AdapterException {
        try {
            // large() decides the avatar size, so a subclass changes it for both single and list
            // replies.
            return toUser(new JSONObject(json), large());
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
    }

    /**
     * Reads the "users" array of a friendships reply; a bare array is read as well.
     */
    public List<FriendItem> parseUsers(String json) throws AdapterException {
        List<FriendItem> list = new ArrayList<FriendItem>();
        try {
            String body = json.trim();
            // A leading "[" means a bare array. Otherwise a missing "users" member gives null and
            // an empty list.
            JSONArray users = body.startsWith("[") ? new JSONArray(body)
                    : new JSONObject(body).optJSONArray("users");
            for (int i = 0; users != null && i < users.length(); i++) {
                list.add(toUser(users.getJSONObject(i), large()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return list;
    }

    /**
     * Subclasses return true to put avatar_large into avatarUrl.
     */
    protected boolean large() {
        return false;
    }

    /**
     * One user object. name is the screen name, as Sina shows it; the latest status text is kept
     * when the reply carries one.
     */
    static FriendItem toUser(JSONObject json, boolean large) throws JSONException {
        FriendItem user = new FriendItem();
        // id, userId and uid all hold the same value, as callers read different names.
        user.id = json.optString("idstr", json.optString("id"));
        user.userId = user.id;
        user.uid = user.id;
        user.screenName = json.optString("screen_name");
        // name, nickname, userName and originalName all copy screen_name; it is empty when absent.
        user.name = user.screenName;
        user.nickname = user.screenName;
        user.userName = user.screenName;
        user.originalName = user.name;
        user.pinyin = PinyinUtils.toPinyin(user.name);
        // Falls back to profile_image_url when avatar_large is absent.
        user.largeAvatarUrl = json.optString("avatar_large", json.optString("profile_image_url"));
        // With large set, avatarUrl takes the fallback as well.
        user.avatarUrl = large ? user.largeAvatarUrl : json.optString("profile_image_url");
        // Always the small image, whatever large is.
        user.profileImageUrl = json.optString("profile_image_url");
        user.description = json.optString("description");
        user.location = json.optString("location");
        user.link = json.optString("url");
        user.following = json.optBoolean("following");
        // follow_me means this user follows the signed-in account.
        user.followedBy = json.optBoolean("follow_me");
        // Counts are kept as text, and a missing count reads "0". friends_count is also kept as an
        // int in friendsNum.
        user.followersCount = String.valueOf(json.optInt("followers_count"));
        user.friendsCount = String.valueOf(json.optInt("friends_count"));
        user.friendsNum = json.optInt("friends_count");
        user.statusesCount = String.valueOf(json.optInt("statuses_count"));
        user.favouritesCount = String.valueOf(json.optInt("favourites_count"));
        user.platform = "sina";
        user.snsType = "sina";
        user.sourceType = "sina";
        JSONObject status = json.optJSONObject("status");
        // latestStatus stays unset when the user object has no embedded status.
        if (status != null) {
            user.latestStatus = status.optString("text");
        }
        return user;
    }
}
