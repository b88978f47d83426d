/*
 * Implements the social-network operations against Facebook. Each call builds or takes a parameter
 * Bundle carrying url and method and sends it through the dispatcher. The raw response goes to the
 * error checker and then to the matching JSON parser, so an error response surfaces as an
 * AdapterException before any parsing. Several calls compose FQL queries, and posting with a photo
 * chains an upload before the post. The friend-page call keeps a class-wide cache of friend ids
 * that page 1 refreshes and later pages reuse.
 */
package com.talletia.hub.adapter.rest.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.facebook.core.rest.FacebookUrls;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.adapter.rest.SnsAdapter;
import com.talletia.hub.adapter.facebook.json.FacebookAlbum;
import com.talletia.hub.adapter.facebook.json.FacebookAlbumParser;
import com.talletia.hub.adapter.facebook.json.FacebookErrorChecker;
import com.talletia.hub.adapter.facebook.json.FacebookFeedParser;
import com.talletia.hub.adapter.facebook.json.FacebookIdParser;
import com.talletia.hub.adapter.facebook.json.FacebookNotificationParser;
import com.talletia.hub.adapter.facebook.json.FacebookUserParser;
import com.talletia.hub.adapter.facebook.json.SnsNotification;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.facebook.view.activity.FacebookAuthActivity;
import com.talletia.hub.util.MiscUtils;
import com.talletia.main.model.Message2;
import com.talletia.main.view.component.albums.AlbumPhoto;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public final class FacebookSnsAdapter implements SnsAdapter {

    /**
     * The dispatcher strips url and method from whatever Bundle it is given, including a Bundle
     * the caller passed in.
     */
    FacebookRequestDispatcher requester = new FacebookRequestDispatcher();
    /**
     * Applied to every response except in isSuccessful, always ahead of parsing.
     */
    FacebookErrorChecker responseChecker = new FacebookErrorChecker();

    /**
     * Turns a post into a user entry: the topic becomes the id, the title becomes the name, and
     * both picture URLs point at that id's picture. For example, topic "123" gives baseUrl +
     * "123/picture".
     */
    private static FriendItem toUserItem(final Microblog microblog) {
        FriendItem frs = new FriendItem();
        frs.id = microblog.topic;
        frs.snsType = "facebook";
        frs.name = microblog.title;
        frs.profilePicUrl = FacebookUrls.baseUrl + microblog.topic + "/picture";
        frs.avatarUrl = FacebookUrls.baseUrl + microblog.topic + "/picture";
        return frs;
    }

    /**
     * Fetches and parses one user; params must already carry url and method. If params has a
     * large_pic entry, every "q.jpg" in the avatar URL becomes "n.jpg", so "abc_q.jpg" turns into
     * "abc_n.jpg". The large_pic entry is also sent on as a request parameter.
     */
    @Override
    public final FriendItem getProfile(final Bundle params) throws AdapterException {
        FriendItem userItem;
        String response = this.requester.sendRequest(params);
        this.responseChecker.checkError(response);
        Log.v("FacebookRequestAdapter", "response = " + response);
        userItem = new FacebookUserParser().parseUserDetail(response);
        if (params.getString("large_pic") != null && userItem.avatarUrl != null) {
            userItem.avatarUrl = userItem.avatarUrl.replace("q.jpg", "n.jpg");
        }
        return userItem;
    }

    @Override
    public final List<SnsNotification> getNotifications(final Message2 msg) throws AdapterException {
        // Builds an FQL query for the notifications whose recipient is msg.id, with the id wrapped
        // in double quotes.
        String fql = "SELECT notification_id, sender_id, title_text, body_text, created_time,icon_url,object_id,object_type FROM notification WHERE recipient_id=\"" + msg.id
                + "\"";
        Bundle serverParams = new Bundle();
        serverParams.putString("q", fql);
        serverParams.putString("method", "GET");
        serverParams.putString("url", "fql");
        String response = this.requester.sendRequest(serverParams);
        this.responseChecker.checkError(response);
        List<SnsNotification> locNotifications = new FacebookNotificationParser().parseNotifications(response);
        return locNotifications;
    }

    /**
     * Acts only when the error code is 190. The exception is cast without a check, so it must be
     * an AdapterException. On that code it shows a long toast with the expiry notice, opens
     * FacebookAuthActivity with token_expire set, and then finishes the given activity if there is
     * one. Any other code is ignored.
     */
    @Override
    public final void handleException(final Exception e, final Activity activity) {
        if (((AdapterException) e).getErrorCode() == 190) {
            String tips = String.format(ZteApp.getInstance().getApplicationContext().getString(R.string.expire_notice),
                    ZteApp.getInstance().getApplicationContext().getString(R.string.facebook_title));
            Toast.makeText(ZteApp.getInstance().getApplicationContext(), tips, Toast.LENGTH_LONG).show();
            Intent intent = new Intent(ZteApp.getInstance().getApplicationContext(), FacebookAuthActivity.class);
            // This flag is required because the activity is started from the application context
            // rather than from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("token_expire", true);
            ZteApp.getInstance().getApplicationContext().startActivity(intent);
            if (activity != null) {
                activity.finish();
            }
        }
    }
    
    @Override
    public final Microblog getCommentsInfo(final Message2 msg) throws AdapterException {
        String fql;
        // A multi-query FQL request. It asks for comments on msg.id, matched as either post or
        // object and newest first, and, through #comments, the names of the users who wrote them;
        // both result sets come back in one response.
        fql = "{'comments':'SELECT id, fromid, text, user_likes, time FROM comment WHERE post_id=\"" + msg.id + "\" OR object_id=\"" + msg.id
                + "\" ORDER BY time DESC',";
        fql += "'users':'SELECT uid, name FROM user WHERE uid IN (SELECT fromid FROM #comments)'}";
        Bundle serverParams = new Bundle();
        serverParams.putString("q", fql);
        serverParams.putString("method", "GET");
        serverParams.putString("url", "fql");
        String res = this.requester.sendRequest(serverParams);
        Log.d("lzg", "getCommentsInfo res:" + res);
        this.responseChecker.checkError(res);
        return new FacebookFeedParser().parseCommentsInfo(res);
    }

    @Override
    public final List<FriendItem> getFriends(final Bundle params) throws AdapterException {
        List<FriendItem> users;
        String res;
        // These entries are written into the caller's Bundle. Because large_pic is set just below,
        // the avatar rewrite after parsing always runs. The locale takes the device default, for
        // example en_US.
        params.putString("url", "me/friends");
        params.putString("method", "GET");
        params.putString("fields", "name, picture");
        params.putString("large_pic", "true");
        String lang = Locale.getDefault().toString();
        params.putString("locale", lang);
        res = this.requester.sendRequest(params);
        this.responseChecker.checkError(res);
        users = new FacebookUserParser().parseUsers(res);
        if (params.getString("large_pic") != null) {
            for (FriendItem user : users) {
                if (user.avatarUrl != null) {
                    user.avatarUrl = user.avatarUrl.replace("q.jpg", "n.jpg");
                }
            }
        }

        return users;
    }

    @Override
    public final List<Microblog> getFeed(final Bundle params) throws AdapterException {
        // params must already carry url and method; the response is parsed as a list of posts.
        List<Microblog> microblogs;
        String res;
        res = this.requester.sendRequest(params);
        this.responseChecker.checkError(res);
        microblogs = new FacebookFeedParser().parsePostList(res);
        return microblogs;
    }

    @Override
    public final Boolean postStatus(final Bundle params) throws AdapterException {
        // With an id the request posts a comment on that post; without one it posts to the user's
        // own feed.
        String postId = params.getString("id");
        Bundle serverParams = new Bundle();
        if (postId != null) {
            serverParams.putString("url", postId + "/comments");
        } else {
            serverParams.putString("url", "me/feed");
        }

        serverParams.putString("method", "POST");
        String msg = params.getString("status");
        String photoPath = params.getString("pic");
        serverParams.putString("message", msg);
        // With a photo path, the image is scaled, JPEG-encoded and uploaded to me/photos first.
        // The object id that comes back is attached to the post as object_attachment, so the
        // upload must finish before the post request is sent.
        if (!TextUtils.isEmpty(photoPath)) {
            File photo = new File(photoPath);
            Bitmap bitmap = MiscUtils.loadScaledBitmap(photo);
            byte[] photoData = null;
            if (bitmap != null) {
                photoData = MiscUtils.toJpegBytes(bitmap);
            }
            String res;
            Bundle photoUploadParams = new Bundle();
            photoUploadParams.putString("url", "me/photos");
            photoUploadParams.putString("method", "POST");
            photoUploadParams.putByteArray("photo", photoData);
            res = this.requester.sendRequest(photoUploadParams);
            this.responseChecker.checkError(res);
            String objectId = new FacebookIdParser().parseId(res);
            serverParams.putString("object_attachment", objectId);
        }
        String res2 = this.requester.sendRequest(serverParams);
        this.responseChecker.checkError(res2);
        // Returns true whenever both requests pass the error check; a failure arrives as an
        // exception, never as false.
        return true;
    }

    @Override
    public final Microblog getPostDetail(final Bundle params) throws AdapterException {
        Microblog microblog;
        String res;
        res = this.requester.sendRequest(params);
        this.responseChecker.checkError(res);
        microblog = new FacebookFeedParser().parsePost(res);
        // The post and each of its retweets get a user entry built by toUserItem from their own
        // topic and title.
        microblog.latestComment = toUserItem(microblog);
        List<Microblog> retweets = microblog.retweets;
        if (retweets != null) {
            for (Microblog retweet : retweets) {
                retweet.latestComment = toUserItem(retweet);
            }
            microblog.retweets = retweets;
        }
        return microblog;
    }

    @Override
    public final Boolean isSuccessful(final Bundle params) throws AdapterException {
        // This response is not error-checked. Only the exact text "true" counts as success;
        // anything else gives false.
        String result = this.requester.sendRequest(params);
        return result.equals("true") ? true : false;
    }

    @Override
    public final List<FacebookAlbum> getLikes(final Bundle params) throws AdapterException {
        List<FacebookAlbum> albums;
        String res;
        res = this.requester.sendRequest(params);
        this.responseChecker.checkError(res);
        // The response is parsed as a list of albums.
        albums = new FacebookAlbumParser().parseAlbums(res);
        return albums;
    }

    @Override
    public final List<AlbumPhoto> getAlbumPhotos(final Bundle params) throws AdapterException {
        List<AlbumPhoto> albumPhotos;
        String res;
        // The album id from params goes into the FQL unquoted, unlike the quoted ids in the other
        // queries.
        String fql = "SELECT object_id,src_big,src_small,like_info FROM photo WHERE album_object_id = " + params.getString("id");
        Bundle serverParams = new Bundle();
        serverParams.putString("q", fql);
        serverParams.putString("method", "GET");
        serverParams.putString("url", "fql");
        res = this.requester.sendRequest(serverParams);
        this.responseChecker.checkError(res);
        albumPhotos = new FacebookFeedParser().parsePhotos(res);
        return albumPhotos;
    }

    /**
     * Shared by all instances and all calls; it holds the friend ids from the last page-1 request.
     */
    private static List<String> friendIds = new ArrayList<String>();

    @Override
    public final List<FriendItem> getFriendsPage(final Bundle params) throws AdapterException {
        List<FriendItem> friends;
        String res;
        // The page number is read and then removed before sending, so it never goes out as a
        // request parameter; a missing page reads as 0.
        int page = params.getInt("page");
        params.remove("page");
        res = this.requester.sendRequest(params);
        this.responseChecker.checkError(res);

        friends = new FacebookUserParser().parseUsers(res);
        // Only page 1 refreshes the id cache, using a separate me/friends request for ids. Later
        // pages rely on the cache from an earlier page 1; if none has run, the cache is empty and
        // every item is marked as not a friend.
        if (page == 1) {
            Bundle friendIdParams = new Bundle();
            friendIdParams.putString("url", "me/friends");
            friendIdParams.putString("method", "GET");
            friendIdParams.putString("fields", "id");

            String lang = Locale.getDefault().toString();
            friendIdParams.putString("locale", lang);
            res = this.requester.sendRequest(friendIdParams);
            this.responseChecker.checkError(res);
            friendIds.clear();

            friendIds.addAll(new FacebookUserParser().parseUserIds(res));
        }
        // Marks each returned user by whether the cache holds its id. For example, cached ids
        // ["5","9"] mark user 9 as a friend and user 7 as not.
        for (FriendItem item : friends) {
            if (friendIds.contains(item.id)) {
                item.isFriend = true;
            } else {
                item.isFriend = false;
            }
        }
        return friends;
    }
}
