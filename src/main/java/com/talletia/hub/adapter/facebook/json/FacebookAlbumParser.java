package com.talletia.hub.adapter.facebook.json;

import android.text.TextUtils;
import android.util.Log;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.facebook.core.rest.FacebookUrls;
import com.talletia.hub.application.ZteApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json based parser implementation for albums. There is no special JSON object representation, therefore entity itself
 * parses the json properties.
 */
public final class FacebookAlbumParser {
    /**
     * Parse Facebook albums.
     * 
     * @param json json string
     * @return list of Facebook albums
     * @throws AdapterException adapter failures
     */
    public static List<FacebookAlbum> parseAlbums(final String json) throws AdapterException {
        List<FacebookAlbum> albums = new ArrayList<FacebookAlbum>();

        try {
            // Any JSONException, including a missing "data" array, becomes an AdapterException
            // with code -2, so callers see one failure type.
            JSONObject r = new JSONObject(json);
            JSONArray jarray = r.getJSONArray("data");
            for (int i = 0; i < jarray.length(); i++) {
                // One album missing "id" or "name" fails the whole list; no partial result is
                // returned.
                FacebookAlbum album = parseAlbum(jarray.getJSONObject(i));
                albums.add(album);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }

        return albums;
    }

    /**
     * Parse album.
     * 
     * @param jobject json of one album
     * @return instance of Facebook album
     * @throws AdapterException adapter failures
     */
    private static FacebookAlbum parseAlbum(final JSONObject jobject) throws AdapterException {
        FacebookAlbum album = new FacebookAlbum();
        try {
            album.id = jobject.getString("id");
            album.name = jobject.getString("name");
            // optString gives "" rather than null for absent optional fields, so link, coverPhoto
            // and count are never null.
            album.link = jobject.optString("link");
            album.coverPhoto = jobject.optString("cover_photo");
            album.count = jobject.optString("count");
            // The picture URL is built only for albums with a cover photo; otherwise getPictureUrl
            // stays null.
            if (!TextUtils.isEmpty(album.coverPhoto)) {
                // The token is read at parse time, so a stored URL keeps working only while that
                // token is valid.
                String pUrl = FacebookUrls.baseUrl + album.id + "/picture?access_token="
                        + ZteApp.mFacebook.getAccessToken();
                // the access token is left out of the log
                Log.d("AlbumParser", "url:" + FacebookUrls.baseUrl + album.id + "/picture");
                album.setPictureUrl(pUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return album;
    }
}
