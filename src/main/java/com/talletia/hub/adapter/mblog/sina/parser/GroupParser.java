package com.talletia.hub.adapter.mblog.sina.parser;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.Topic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads friendships/groups. As SinaMblogAdapter uses a group, its name holds the list id (sent
 * back as list_id), url the group's label, type the member count, and summary the member ids,
 * empty until they are fetched.
 */
public final class GroupParser {

    public List<Topic> parseGroups(String json) throws AdapterException {
        List<Topic> list = new ArrayList<Topic>();
        try {
            // A reply without "lists" gives an empty list. A reply that is not an object throws
            // and is reported as -2.
            JSONArray lists = new JSONObject(json).optJSONArray("lists");
            for (int i = 0; lists != null && i < lists.length(); i++) {
                JSONObject group = lists.getJSONObject(i);
                Topic topic = new Topic();
                // idstr comes first, with id as text as the fallback, and "" when both are
                // missing.
                topic.name = group.optString("idstr", group.optString("id"));
                topic.url = group.optString("name");
                // A missing member_count gives 0.
                topic.type = group.optInt("member_count");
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
