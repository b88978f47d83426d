/*
 * Converts Graph API user objects into FriendItem records, either one detail reply or a data
 * array, and can also collect just the ids. parseUser does the field mapping for both the detail
 * and list replies: it adds pinyin data for the name and fills avatar URLs, falling back to the
 * Graph picture endpoint. JSON errors surface as AdapterException with code -2, and one bad entry
 * fails a whole list.
 */
package com.talletia.hub.adapter.facebook.json;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.NameValue;
import com.talletia.hub.adapter.facebook.core.rest.FacebookUrls;
import com.talletia.hub.util.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * helper class for parsing Facebook users.
 */
public final class FacebookUserParser {
    /**
     * Parse Facebook account with GraphAPI response.
     * 
     * @param json json
     * @return facebook account instance
     * @throws AdapterException adapter failures
     */
    public static FriendItem parseUserDetail(final String json) throws AdapterException {
        FriendItem user;
        try {
            JSONObject obj = new JSONObject(json);
            user = parseUser(obj);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return user;
    }

    /**
     * parseUser
     * 
     * @param jobject jobject
     * @return user
     * @throws AdapterException
     *             adapter exception
     */
    private static FriendItem parseUser(final JSONObject jobject) throws AdapterException {
        FriendItem user = new FriendItem();
        try {
            // id and name are required. The other fields are read only when they are present and
            // not null.
            user.id = jobject.getString("id");
            user.name = jobject.getString("name");
            user.platform = "facebook";
            ArrayList<NameValue> arrayList = new ArrayList<NameValue>();
            // pinyinList is the same list object that is passed to toPinyinList, so any entries
            // that method adds are visible through the user.
            user.pinyinList = arrayList;
            user.pinyin = PinyinUtils.toPinyinList(user.name, arrayList);

            if (!jobject.isNull("picture")) {
                user.pictureUrl = jobject.getJSONObject("picture").getJSONObject("data").getString("url");
                // The large avatar is made by swapping the q.jpg suffix for n.jpg. A URL without
                // that suffix is used unchanged.
                user.largePictureUrl = user.pictureUrl.replace("q.jpg", "n.jpg");
            }
            // If no picture URL was set above, both avatars fall back to the Graph picture
            // endpoint, and the large one gets ?type=large appended, as in baseUrl + 42 +
            // /picture?type=large.
            if (user.pictureUrl == null) {
                user.pictureUrl = FacebookUrls.baseUrl + user.id + "/picture";
                user.largePictureUrl = user.pictureUrl + "?type=large";
            }
            user.avatarUrl = user.pictureUrl;
            user.rank = -1;
            if (!jobject.isNull("location")) {
                // location is an object, and only its optional name is kept.
                JSONObject location = jobject.getJSONObject("location");
                if (!location.isNull("name")) {
                    user.location = jobject.getJSONObject("location").getString("name");
                }
            }
            if (!jobject.isNull("birthday")) {
                user.birthday = jobject.getString("birthday");
            }
            if (!jobject.isNull("link")) {
                user.link = jobject.getString("link");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return user;
    }

    /**
     * Parse Facebook accounts with GraphAPI response.
     * 
     * @param json json string
     * @return instance of list of Facebook accounts
     * @throws AdapterException adapter failures
     */
    public static List<FriendItem> parseUsers(final String json) throws AdapterException {
        List<FriendItem> list = new ArrayList<FriendItem>();

        try {
            JSONObject r = new JSONObject(json);
            JSONArray jarray = r.getJSONArray("data");
            for (int i = 0; i < jarray.length(); i++) {
                // Each entry goes through parseUser in array order, and one failing entry aborts
                // the whole list.
                FriendItem account = parseUser(jarray.getJSONObject(i));
                list.add(account);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }

        return list;
    }

    /**
     * Parse user ids with GraphAPI response.
     * 
     * @param json json string
     * @return list of user ids
     * @throws AdapterException adapter failures
     */
    public static List<String> parseUserIds(final String json) throws AdapterException {
        List<String> list = new ArrayList<String>();

        try {
            JSONObject r = new JSONObject(json);
            JSONArray jarray = r.getJSONArray("data");
            if (jarray != null) {
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject user = jarray.getJSONObject(i);
                    // Only the id is read from each entry, but an entry without one still fails
                    // the whole list.
                    list.add(user.getString("id"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return list;
    }

}
