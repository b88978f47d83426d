package com.talletia.hub.adapter.mblog.Qweibo.parser;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.Topic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads Tencent Weibo lists (groups) and their members.
 */
public final class FollowListParser {

    /**
     * The members of one page of a list.
     */
    public List<FriendItem> parseIdols(String json) throws AdapterException {
        List<FriendItem> list = new ArrayList<FriendItem>();
        try {
            JSONObject data = new JSONObject(json).optJSONObject("data");
            if (data != null) {
                IdolListParser.addIdols(data, list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return list;
    }

    /**
     * The user's lists. As QweiboRequestAdapter uses a group, its name holds the list id (sent
     * back as group_id), url the list's name, type the member count, and summary the member ids,
     * empty until they are fetched.
     */
    public List<Topic> parseGroups(String json) throws AdapterException {
        List<Topic> list = new ArrayList<Topic>();
        try {
            JSONObject data = new JSONObject(json).optJSONObject("data");
            JSONArray info = data == null ? null : data.optJSONArray("info");
            for (int i = 0; info != null && i < info.length(); i++) {
                JSONObject group = info.getJSONObject(i);
                Topic topic = new Topic();
                topic.name = group.optString("listid");
                topic.url = group.optString("name");
                topic.type = group.optInt("membernums");
                topic.summary = "";
                list.add(topic);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return list;
    }
}
