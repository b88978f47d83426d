package com.talletia.hub.adapter.mblog.Qweibo.parser;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.main.view.component.albums.AlbumPhoto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a timeline of picture tweets into photos, one per picture: the small one at 160 pixels,
 * the large one at 2000, both on the tweet's id.
 */
public final class PhotoListParser {

    public static List<AlbumPhoto> parsePhotos(String json) throws AdapterException {
        List<AlbumPhoto> list = new ArrayList<AlbumPhoto>();
        try {
            JSONObject data = new JSONObject(json).optJSONObject("data");
            JSONArray info = data == null ? null : data.optJSONArray("info");
            for (int i = 0; info != null && i < info.length(); i++) {
                JSONObject tweet = info.getJSONObject(i);
                JSONArray images = tweet.optJSONArray("image");
                for (int j = 0; images != null && j < images.length(); j++) {
                    AlbumPhoto photo = new AlbumPhoto();
                    photo.id = tweet.optString("id");
                    photo.smallUrl = images.getString(j) + "/160";
                    photo.pictureUrl = images.getString(j) + "/2000";
                    photo.caption = tweet.optString("origtext", tweet.optString("text"));
                    photo.time = String.valueOf(tweet.optLong("timestamp"));
                    list.add(photo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return list;
    }
}
