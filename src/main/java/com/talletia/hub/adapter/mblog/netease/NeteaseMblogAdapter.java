package com.talletia.hub.adapter.mblog.netease;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.ItemPage;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.adapter.data.OutgoingMessage;
import com.talletia.hub.adapter.data.RemindUnreadCount;
import com.talletia.hub.adapter.data.Topic;
import com.talletia.hub.adapter.mblog.MicroblogService;
import com.talletia.hub.adapter.mblog.params.PostParameter;
import com.talletia.hub.adapter.mblog.parser.ErrorChecker;
import com.talletia.hub.adapter.mblog.parser.StatusParser;
import com.talletia.hub.adapter.mblog.parser.UserParser;
import com.talletia.hub.adapter.mblog.ssl.SslSocketFactory;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.netease.view.activity.NeteaseAuthActivity;
import com.talletia.main.view.component.albums.AlbumPhoto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.protocol.Protocol;

/**
 * Netease Weibo implementation of MicroblogService: the friend list, a user's profile and a user's
 * statuses, read over HTTP with the signed-in account's OAuth 2 token. The API base URL is read
 * from the system property "talletia.netease.url". Error 11401 means the token is no longer valid.
 */
public final class NeteaseMblogAdapter implements MicroblogService {

    private static final String BASE_URL = System.getProperty("talletia.netease.url",
            "https://api.t.163.com/");

    static {
        // https goes through the app's own SSL socket factory
        Protocol.registerProtocol("https", new Protocol("https", new SslSocketFactory(), 443));
    }

    /**
     * Sends a GET with the parameters and the access token, and checks the reply for an error.
     */
    private static String get(String path, List<PostParameter> params) throws AdapterException {
        GetMethod method = new GetMethod(BASE_URL + path);
        NameValuePair[] pairs = new NameValuePair[params.size() + 1];
        for (int i = 0; i < params.size(); i++) {
            pairs[i] = new NameValuePair(params.get(i).getName(), params.get(i).getValue());
        }
        pairs[params.size()] = new NameValuePair("access_token", ZteApp.mNeteaseWeibo.getAccessToken());
        method.setQueryString(pairs);
        try {
            new HttpClient().executeMethod(method);
            String result = method.getResponseBodyAsString();
            ErrorChecker.checkError(result);
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            throw new AdapterException(e, -1);
        } finally {
            method.releaseConnection();
        }
    }

    /**
     * A Netease user is known by its screen name; the name shown is its name.
     */
    private static void fillUser(FriendItem user) {
        user.id = user.screenName;
        user.userId = user.screenName;
        user.userName = user.name;
        user.avatarUrl = user.profileImageUrl;
        user.largeAvatarUrl = user.profileImageUrl;
        user.sourceType = "netease";
        user.platform = "netease";
    }

    /**
     * One page of the signed-in user's friends; "page" is 0 for the first page.
     */
    @Override
    public List<FriendItem> loadCommentList(Bundle bundle) throws AdapterException {
        List<PostParameter> params = new ArrayList<PostParameter>();
        int page = bundle.getInt("page");
        params.add(new PostParameter("cursor", page == 0 ? "-1" : String.valueOf(page)));
        List<FriendItem> friends = UserParser.parseUsers(get("statuses/friends.json", params));
        for (FriendItem friend : friends) {
            fillUser(friend);
        }
        return friends;
    }

    /**
     * The profile of "uid", or of the signed-in user when there is no uid.
     */
    @Override
    public FriendItem loadComment(Bundle bundle) throws AdapterException {
        List<PostParameter> params = new ArrayList<PostParameter>();
        String uid = bundle.getString("uid");
        String result;
        if (uid == null) {
            result = get("account/verify_credentials.json", params);
        } else {
            params.add(new PostParameter("id", uid));
            result = get("users/show.json", params);
        }
        FriendItem user = UserParser.parseSingleUser(result);
        fillUser(user);
        return user;
    }

    /**
     * The latest "reqnum" statuses of "uid".
     */
    @Override
    public List<Microblog> loadUserPosts(Bundle bundle) throws AdapterException {
        List<PostParameter> params = new ArrayList<PostParameter>();
        params.add(new PostParameter("user_id", bundle.getString("uid")));
        params.add(new PostParameter("count", bundle.getString("reqnum")));
        return StatusParser.parseStatuses(get("statuses/user_timeline.json", params));
    }

    /**
     * Error 11401 (token no longer valid) opens the authorization page again.
     */
    @Override
    public void showError(Exception e, Activity activity) {
        if (e instanceof AdapterException && ((AdapterException) e).getErrorCode() == 11401) {
            ZteApp app = ZteApp.getInstance();
            String notice = String.format(app.getString(R.string.expire_notice),
                    app.getString(R.string.netease_title));
            Toast.makeText(app.getApplicationContext(), notice, Toast.LENGTH_LONG).show();
            Intent intent = new Intent(app.getApplicationContext(), NeteaseAuthActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("token_expire", true);
            app.getApplicationContext().startActivity(intent);
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public boolean verifyToken(String token) {
        return false;
    }

    @Override
    public void logout(Bundle bundle) {
    }

    @Override
    public Object loadRaw(Bundle bundle) {
        return null;
    }

    @Override
    public List<Microblog> loadHomeTimeline(Bundle bundle) {
        return null;
    }

    @Override
    public List<Microblog> loadMentions(Bundle bundle) {
        return null;
    }

    @Override
    public List<Microblog> loadFavorites(Bundle bundle) {
        return null;
    }

    @Override
    public Microblog loadMicroblog(Bundle bundle) {
        return null;
    }

    @Override
    public List<FriendItem> loadDirectMessages(Bundle bundle) {
        return null;
    }

    @Override
    public OutgoingMessage loadDraft(Bundle bundle) {
        return null;
    }

    @Override
    public List<OutgoingMessage> loadDrafts(Bundle bundle) {
        return null;
    }

    @Override
    public OutgoingMessage loadOutgoing(Bundle bundle) {
        return null;
    }

    @Override
    public void markAsRead(Bundle bundle) {
    }

    @Override
    public boolean addFavorite(Bundle bundle) {
        return false;
    }

    @Override
    public boolean removeFavorite(Bundle bundle) {
        return false;
    }

    @Override
    public void removeMicroblog(int id) {
    }

    @Override
    public ItemPage loadMicroblogPage(Bundle bundle) {
        return null;
    }

    @Override
    public List<FriendItem> searchComments(Bundle bundle) {
        return null;
    }

    @Override
    public ItemPage loadCommentPage(Bundle bundle) {
        return null;
    }

    @Override
    public boolean repost(Bundle bundle) {
        return false;
    }

    @Override
    public boolean deleteComment(Bundle bundle) {
        return false;
    }

    @Override
    public boolean deleteStatus(Bundle bundle) {
        return false;
    }

    @Override
    public List<Microblog> searchMicroblogs(Bundle bundle) {
        return null;
    }

    @Override
    public List<Topic> loadTopics(Bundle bundle) {
        return null;
    }

    @Override
    public List<Microblog> loadFriends(Bundle bundle) {
        return null;
    }

    @Override
    public List<Microblog> loadFollowers(Bundle bundle) {
        return null;
    }

    @Override
    public List<Microblog> loadFans(Bundle bundle) {
        return null;
    }

    @Override
    public List<FriendItem> loadCommentsByPage(Bundle bundle) {
        return null;
    }

    @Override
    public List<AlbumPhoto> loadPhotos(Bundle bundle) {
        return null;
    }

    @Override
    public List<FriendItem> loadReplies(Bundle bundle) {
        return null;
    }

    @Override
    public FriendItem loadReply(Bundle bundle) {
        return null;
    }

    @Override
    public Boolean checkFollowing(Bundle bundle) {
        return null;
    }

    @Override
    public RemindUnreadCount getUnreadCount() {
        return null;
    }
}
