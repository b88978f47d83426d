/*
 * Turns Sina album JSON into FacebookAlbum objects, either a list from an "albums" array or one
 * album object; both paths share toAlbum, and any JSON error becomes an AdapterException with code
 * -2.
 */
package com.talletia.hub.adapter.mblog.sina.parser;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.facebook.json.FacebookAlbum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads Sina albums (album_id, caption, count, cover_pic) into the album type the album screens
 * share with Facebook.
 */
public final class AlbumParser {

    /**
     * The "albums" array of photos/album.
     */
    public List<FacebookAlbum> parseAlbums(String json) throws AdapterException {
        List<FacebookAlbum> list = new ArrayList<FacebookAlbum>();
        try {
            // A bare array is read directly; a missing "albums" key gives null and so an empty
            // list.
            JSONArray albums = StatusParser.toArray(json, "albums");
            for (int i = 0; albums != null && i < albums.length(); i++) {
                list.add(toAlbum(albums.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // One bad element fails the whole list instead of being skipped.
            throw new AdapterException(e, -2);
        }
        return list;
    }

    /**
     * The single album object of photos/album/weibo.
     */
    public FacebookAlbum parseWeiboAlbum(String json) throws AdapterException {
        try {
            return toAlbum(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
    }

    /**
     * Missing keys read as empty strings, so no field is null; count stays text.
     */
    private static FacebookAlbum toAlbum(JSONObject json) {
        FacebookAlbum album = new FacebookAlbum();
        album.id = json.optString("album_id");
        album.name = json.optString("caption");
        album.count = json.optString("count");
        album.coverPhoto = json.optString("cover_pic");
        // The cover picture also serves as the album's picture.
        album.setPictureUrl(album.coverPhoto);
        return album;
    }
}
