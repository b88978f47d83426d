/*
 * Builds FriendItem objects from JSON user records. parseUsers expects an object holding a "users"
 * array and maps each element. parseSingleUser maps one bare object. Both go through parseUser,
 * and every JSON failure becomes an AdapterException with code -2.
 */
package com.talletia.hub.adapter.mblog.parser;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserParser {
    
    /**
     * json转换为朋友类型
     * 
     * @param jsonObj json对象
     * @return 朋友
     * @throws AdapterException 解析错误
     */
    private static FriendItem parseUser(JSONObject jsonObj) throws AdapterException {
        // All four keys are required. If one is missing, the item is discarded and
        // AdapterException is thrown.
        FriendItem friend = new FriendItem();
        try {
            friend.screenName = jsonObj.getString("screen_name");
            friend.name = jsonObj.getString("name");
            friend.profileImageUrl = jsonObj.getString("profile_image_url");
            // The count must be a JSON integer, but it is kept as its decimal string, for example
            // 42 becomes "42".
            friend.friendsCount = String.valueOf(jsonObj.getInt("friends_count"));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return friend;
    }

    /**
     * json转换为朋友列表
     * 
     * @param jsonStr json字符串
     * @return 朋友列表
     * @throws AdapterException 解析错误
     */
    public static List<FriendItem> parseUsers(final String jsonStr) throws AdapterException {
        List<FriendItem> friends = new ArrayList<FriendItem>();
        try {
            // The reply must be an object with a "users" key holding an array. An empty array
            // gives an empty list, and one bad element fails the whole call.
            JSONArray jsonArr = new JSONObject(jsonStr).getJSONArray("users");
            for (int i = 0; i < jsonArr.length(); i++) {
                friends.add(parseUser(jsonArr.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return friends;
    }
    
    /**
     * json转换为用户实体类
     * 
     * @param jsonStr json字符串
     * @return 用户
     * @throws AdapterException 解析错误
     */
    public static FriendItem parseSingleUser(final String jsonStr) throws AdapterException {
    	FriendItem friend = null;
        try {
            // Only this JSON parse can reach the catch below, because parseUser already wraps its
            // own errors.
            JSONObject jsonObj = new JSONObject(jsonStr);
            friend = parseUser(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return friend;
    }
}
