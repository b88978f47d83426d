/*
 * Social-network operations the app calls through one interface: profile, friends, feed, posts,
 * comments, notifications, albums and photos. Each is built from a Bundle or a Message2 and
 * returns parsed objects, throwing AdapterException on failure; handleException lets the caller
 * react to such a failure in the UI.
 */
package com.talletia.hub.adapter.rest;

import android.app.Activity;
import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.adapter.facebook.json.FacebookAlbum;
import com.talletia.hub.adapter.facebook.json.SnsNotification;
import com.talletia.main.model.Message2;
import com.talletia.main.view.component.albums.AlbumPhoto;

import java.util.List;

public interface SnsAdapter {

    FriendItem getProfile(final Bundle params) throws AdapterException;

    List<SnsNotification> getNotifications(final Message2 msg) throws AdapterException;

    void handleException(final Exception e, final Activity activity);

    Microblog getCommentsInfo(final Message2 msg) throws AdapterException;

    List<FriendItem> getFriends(final Bundle params) throws AdapterException;

    List<Microblog> getFeed(final Bundle params) throws AdapterException;

    Boolean postStatus(final Bundle params) throws AdapterException;

    Microblog getPostDetail(final Bundle params) throws AdapterException;

    /**
     * Reports only whether a request succeeded, with no parsed data.
     */
    Boolean isSuccessful(final Bundle params) throws AdapterException;

    List<FacebookAlbum> getLikes(final Bundle params) throws AdapterException;

    List<AlbumPhoto> getAlbumPhotos(final Bundle params) throws AdapterException;

    /**
     * In FacebookSnsAdapter the page number travels in the Bundle under "page".
     */
    List<FriendItem> getFriendsPage(final Bundle params) throws AdapterException;
}
