/*
 * Builds AlbumPhoto lists from two Sina reply shapes: the statuses of a timeline, where only
 * statuses with a picture count, and the photos of an album. Both prefer pic_id for the id and the
 * middle-size picture for pictureUrl, and any JSON error aborts the whole list with code -2.
 */
package com.talletia.hub.adapter.mblog.sina.parser;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.main.view.component.albums.AlbumPhoto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads Sina photos: the pictures of a picture-only user timeline, or the photos of an album. A
 * photo's id is the picid that photos/photo/like takes.
 */
public final class PhotoParser {

    /**
     * One photo per status that carries a picture; the status text is its caption.
     */
    public List<AlbumPhoto> parseTimelinePhotos(String json) throws AdapterException {
        List<AlbumPhoto> list = new ArrayList<AlbumPhoto>();
        try {
            JSONArray statuses = StatusParser.toArray(json, "statuses");
            for (int i = 0; statuses != null && i < statuses.length(); i++) {
                JSONObject status = statuses.getJSONObject(i);
                // Statuses without a picture are skipped, so the list can be shorter than the
                // timeline.
                if (!status.has("thumbnail_pic")) {
                    continue;
                }
                AlbumPhoto photo = new AlbumPhoto();
                // Falls back from pic_id to idstr to id; a status with no pic_id but idstr "123"
                // gets id "123".
                photo.id = status.optString("pic_id", status.optString("idstr", status.optString("id")));
                photo.smallUrl = status.optString("thumbnail_pic");
                // original_pic is only read when bmiddle_pic is absent; an empty bmiddle_pic still
                // wins.
                photo.pictureUrl = status.optString("bmiddle_pic", status.optString("original_pic"));
                photo.caption = status.optString("text");
                photo.time = status.optString("created_at");
                list.add(photo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return list;
    }

    /**
     * The "photos" array of photos/album/photo.
     */
    public List<AlbumPhoto> parseAlbumPhotos(String json) throws AdapterException {
        List<AlbumPhoto> list = new ArrayList<AlbumPhoto>();
        try {
            // A bare array is accepted too; a reply without "photos" yields an empty list.
            JSONArray photos = StatusParser.toArray(json, "photos");
            for (int i = 0; photos != null && i < photos.length(); i++) {
                JSONObject item = photos.getJSONObject(i);
                AlbumPhoto photo = new AlbumPhoto();
                // Album photos carry no status id, so photo_id is the fallback.
                photo.id = item.optString("pic_id", item.optString("photo_id"));
                photo.smallUrl = item.optString("thumbnail_pic");
                photo.pictureUrl = item.optString("bmiddle_pic", item.optString("original_pic"));
                photo.caption = item.optString("caption");
                photo.time = item.optString("created_at");
                // A missing is_liked reads as false.
                photo.liked = item.optBoolean("is_liked");
                list.add(photo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return list;
    }
}
