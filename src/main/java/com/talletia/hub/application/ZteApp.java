/*
 * The process-wide state lives in static fields created when the class loads: one SyncParams per
 * network, keyed by its preference prefix, and one session client per network. onCreate publishes
 * the instance first, since getInstance returns null until then and SyncParams.isDue reads
 * preferences through it. restoreSessions then refills clients and sync state from
 * zte_social_club_session, where each network's keys start with its name. Most profile update
 * methods write back to that same file, so the next start restores what they set. Adapters are
 * built lazily, one per application object.
 */
package com.talletia.hub.application;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.mblog.MicroblogService;
import com.talletia.hub.adapter.mblog.Qweibo.QweiboRequestAdapter;
import com.talletia.hub.adapter.mblog.Qweibo.android.QweiboClient;
import com.talletia.hub.adapter.mblog.client.netease.NeteaseWeiboClient;
import com.talletia.hub.adapter.mblog.netease.NeteaseMblogAdapter;
import com.talletia.hub.adapter.mblog.sina.SinaMblogAdapter;
import com.talletia.hub.adapter.mblog.sina.android.SinaAccessToken;
import com.talletia.hub.adapter.mblog.sina.android.SinaApiConfig;
import com.talletia.hub.adapter.mblog.twitter.TwitterMblogAdapter;
import com.talletia.hub.adapter.mblog.twitter.auth.TwitterClient;
import com.talletia.hub.adapter.rest.SnsAdapter;
import com.talletia.hub.adapter.rest.core.FacebookSnsAdapter;
import com.talletia.hub.adapter.rest.core.auth.FacebookToken;
import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.hub.service.RemindUnreadService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: holds each network's session client and sync state, restores the saved
 * sessions at start, and hands out the network adapters.
 */
public class ZteApp extends Application {
    /**
     * Null until onCreate runs; callers made earlier get null.
     */
    private static ZteApp instance;

    /**
     * TwitterClient.setCredentials and FacebookToken.setAccessToken also push their tokens into
     * these, so both views of a session stay in step.
     */
    public static SyncParams twitterSyncParamsManager = new SyncParams("twitter");
    public static SyncParams sinaSyncParamsManager = new SyncParams("sina");
    public static SyncParams facebookSyncParamsManager = new SyncParams("facebook");
    public static SyncParams qweiboSyncParamsManager = new SyncParams("qweibo");
    public static SyncParams neteaseSyncParamsManager = new SyncParams("netease");

    /**
     * Static so sign-in screens and adapters share one session per network.
     */
    public static TwitterClient mTwitter = new TwitterClient();
    public static FacebookToken mFacebook = new FacebookToken();
    public static SinaApiConfig mSinaWeibo = new SinaApiConfig();
    public static QweiboClient mQweibo = new QweiboClient();
    public static NeteaseWeiboClient mNeteaseWeibo = new NeteaseWeiboClient();

    public static ContactPhotoLoader contactPhotoLoader = new ContactPhotoLoader();

    /**
     * Set by the test runner before onCreate.
     */
    public boolean isTest;

    /**
     * The actions and likes of the Facebook post opened last.
     */
    public List<String> actions = new ArrayList<String>();
    public List<FriendItem> facebookLikes = new ArrayList<FriendItem>();
    public List<FriendItem> sinaBifriendList = new ArrayList<FriendItem>();
    public Map<String, String> QweiboName2NickMap = new HashMap<String, String>();

    /**
     * Built on first request by the synchronized getters below.
     */
    private TwitterMblogAdapter twitterAdapter;
    private MicroblogService sinaAdapter;
    private QweiboRequestAdapter qweiboAdapter;
    private SnsAdapter facebookAdapter;
    private NeteaseMblogAdapter neteaseAdapter;

    public ZteApp() {
    }

    public static ZteApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        restoreSessions();
        // Any setting other than 0 starts the unread reminder at launch; 0 leaves it off.
        if (SessionPreferences.getNewMsgNotifySetting(this) != 0) {
            startServiceNormal();
        }
    }

    /**
     * Whether this build carries its own launcher icon (the "withIcon" app type).
     */
    protected boolean getWithIcon() {
        return true;
    }

    /**
     * Sets each network's client and sync state from the sessions saved in zte_social_club_session.
     */
    private void restoreSessions() {
        SharedPreferences prefs = getSharedPreferences("zte_social_club_session", 0);
        // Credentials are set only when a saved token exists; the user fields below are read
        // either way and end up null when absent.
        if (prefs.getString("twitter_access_token", null) != null) {
            // Also hands the token to twitterSyncParamsManager; a missing saved secret is passed
            // as null.
            mTwitter.setCredentials(prefs.getString("twitter_access_token", null),
                    prefs.getString("twitter_access_token_secret", null));
            mTwitter.screenName = prefs.getString("twitter_screen_name", null);
        }
        restoreUser(twitterSyncParamsManager, prefs, "twitter");
        // restoreUser leaves the screen name alone, so Twitter sets it here; the other networks
        // restore none.
        twitterSyncParamsManager.setScreenName(prefs.getString("twitter_screen_name", null));

        if (prefs.getString("sina_access_token", null) != null) {
            SinaAccessToken token = new SinaAccessToken();
            token.setToken(prefs.getString("sina_access_token", null));
            token.setExpiresTime(prefs.getLong("sina_expires_in", 0));
            mSinaWeibo.setAccessToken(token);
        }
        restoreUser(sinaSyncParamsManager, prefs, "sina");

        if (prefs.getString("facebook_access_token", null) != null) {
            // setAccessToken also stores the token in facebookSyncParamsManager.
            mFacebook.setAccessToken(prefs.getString("facebook_access_token", null));
            // The saved value is the absolute expiry in milliseconds, not seconds from now, so
            // setAccessExpiresTime is used rather than setAccessExpires; a missing key gives 0,
            // which isSessionValid treats as never expiring.
            mFacebook.setAccessExpiresTime(prefs.getLong("facebook_expires_in", 0));
        }
        restoreUser(facebookSyncParamsManager, prefs, "facebook");

        if (prefs.getString("qweibo_access_token", null) != null) {
            // The expiry is saved under two keys, a string and a long, and both are passed through
            // as read.
            mQweibo.setToken(prefs.getString("qweibo_access_token", null), prefs.getString("qweibo_open_id", null),
                    prefs.getString("qweibo_expires_in", null), prefs.getLong("qweibo_expires_in_long", 0),
                    prefs.getString("qweibo_refresh_token", null));
        }
        restoreUser(qweiboSyncParamsManager, prefs, "qweibo");

        if (prefs.getString("netease_access_token", null) != null) {
            mNeteaseWeibo.setToken(prefs.getString("netease_access_token", null),
                    prefs.getString("netease_refresh_token", null), prefs.getLong("netease_expires_in", 0));
        }
        restoreUser(neteaseSyncParamsManager, prefs, "netease");
    }

    /**
     * Reads <network>_user_id, _user_name and _user_icon, for example sina_user_id; a missing key
     * sets the field to null, clearing any earlier value.
     */
    private static void restoreUser(SyncParams params, SharedPreferences prefs, String network) {
        params.setUserId(prefs.getString(network + "_user_id", null));
        params.setUserName(prefs.getString(network + "_user_name", null));
        // setUserIcon fills the one icon field that every icon getter of SyncParams returns.
        params.setUserIcon(prefs.getString(network + "_user_icon", null));
    }

    /**
     * Synchronized so that two threads asking at once still share a single adapter.
     */
    public synchronized TwitterMblogAdapter getTwitterAdapter() {
        if (twitterAdapter == null) {
            twitterAdapter = new TwitterMblogAdapter();
        }
        return twitterAdapter;
    }

    /**
     * The Sina adapter is handed out as a MicroblogService.
     */
    public synchronized MicroblogService getSinaAdapter() {
        if (sinaAdapter == null) {
            sinaAdapter = new SinaMblogAdapter();
        }
        return sinaAdapter;
    }

    public synchronized QweiboRequestAdapter getQweiboAdapter() {
        if (qweiboAdapter == null) {
            qweiboAdapter = new QweiboRequestAdapter();
        }
        return qweiboAdapter;
    }

    public synchronized SnsAdapter getFacebookAdapter() {
        if (facebookAdapter == null) {
            facebookAdapter = new FacebookSnsAdapter();
        }
        return facebookAdapter;
    }

    public synchronized NeteaseMblogAdapter getNeteaseAdapter() {
        if (neteaseAdapter == null) {
            neteaseAdapter = new NeteaseMblogAdapter();
        }
        return neteaseAdapter;
    }

    /**
     * Starts the unread-count reminder.
     */
    public void startServiceNormal() {
        startService(new Intent(this, RemindUnreadService.class));
    }

    public void stopServiceNormal() {
        stopService(new Intent(this, RemindUnreadService.class));
    }

    public void updateNameTwitter(String name) {
        twitterSyncParamsManager.setUserName(name);
        // Same key restoreUser reads, so the new name survives a restart.
        saveSession("twitter_user_name", name);
    }

    public void updateHeadTwitter(String url) {
        // setIconUrl and setUserIcon write the same field, so this matches what restoreUser sets
        // at start.
        twitterSyncParamsManager.setIconUrl(url);
        saveSession("twitter_user_icon", url);
    }

    /**
     * The Tencent Weibo profile edits the nick; the account name stays.
     */
    public void updateNameQWeibo(String nick) {
        // Held in memory only; nothing is written to the session file, so it is not restored at
        // the next start.
        qweiboSyncParamsManager.setUserNick(nick);
    }

    public void updateHeadQWeibo(String url) {
        qweiboSyncParamsManager.setUserIcon(url);
        saveSession("qweibo_user_icon", url);
    }

    private void saveSession(String key, String value) {
        // commit writes synchronously, so the value is on disk when this returns; mode 0 keeps the
        // file private to the app.
        getSharedPreferences("zte_social_club_session", 0).edit().putString(key, value).commit();
    }
}
