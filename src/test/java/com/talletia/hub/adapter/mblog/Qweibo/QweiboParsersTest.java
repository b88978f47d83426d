/*
 * Runs the Qweibo adapter against a local Replies server. Before each test, setUp points both the
 * API and the OAuth base URLs at that server through system properties, and sets a known token on
 * the shared ZteApp.mQweibo. Error tests make loadHomeTimeline fail, then check the exception's
 * code, the requests the server recorded and the screen started afterwards. The parser tests feed
 * literal JSON straight to TimelineParser and UnreadCountParser. tearDown puts the properties back
 * and clears the token so no state reaches the next test.
 */
package com.talletia.hub.adapter.mblog.Qweibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.Qweibo.view.activity.QWeiboCheckSignErrorActivity;
import com.talletia.hub.Qweibo.view.activity.QweiboAuthActivity;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.Replies;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.adapter.data.RemindUnreadCount;
import com.talletia.hub.adapter.mblog.Qweibo.parser.TimelineParser;
import com.talletia.hub.adapter.mblog.Qweibo.parser.UnreadCountParser;
import com.talletia.hub.application.ZteApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(ZteTestRunner.class)
public class QweiboParsersTest {

    /**
     * Made fresh for each test; its requests list records calls in arrival order, which the
     * refresh test reads by index.
     */
    private Replies server;
    /**
     * Holds the property's value from before the test so tearDown can put it back.
     */
    private String api;
    private String auth;
    private final QweiboRequestAdapter adapter = new QweiboRequestAdapter();

    @Before
    public void setUp() throws Exception {
        server = new Replies();
        // System.setProperty returns the previous value, or null when there was none, which is the
        // form restore takes.
        api = System.setProperty("talletia.qweibo.url", server.url() + "api/");
        auth = System.setProperty("talletia.qweibo.auth.url", server.url() + "oauth2/");
        // Fixed values so the refresh test can find refresh1 in the refresh request.
        ZteApp.mQweibo.setToken("token1", "openid1", "3600", 0L, "refresh1");
    }

    @After
    public void tearDown() {
        server.stop();
        // restore clears a property that had no earlier value, since System.setProperty would
        // reject null.
        Replies.restore("talletia.qweibo.url", api);
        Replies.restore("talletia.qweibo.auth.url", auth);
        ZteApp.mQweibo.setToken(null, null, null, null, null);
    }

    /** errcode 34 (bad signature) opens the sign-error screen. */
    @Test
    public void signErrorOpensTheSignErrorScreen() throws Exception {
        // The key matches any request under api/statuses/, so whichever timeline path
        // loadHomeTimeline uses gets this body.
        server.on("api/statuses/", json("{'ret':3,'errcode':34,'msg':'check sign error','data':null}"));
        assertEquals(34, homeTimelineError().getErrorCode());
        assertEquals(QWeiboCheckSignErrorActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    /** errcode 37 (token expired) sends the refresh token and keeps the new token it gets. */
    @Test
    public void expiredTokenIsRefreshed() throws Exception {
        // The timeline answers errcode 37, and the token endpoint answers with form-encoded new
        // values.
        server.on("api/statuses/", json("{'ret':3,'errcode':37,'msg':'access token expired'}"))
                .on("oauth2/access_token", "access_token=token2&expires_in=7200&refresh_token=refresh2");
        // The timeline call still ends in errcode 37 even though the refresh succeeds.
        assertEquals(37, homeTimelineError().getErrorCode());
        // Request 0 is the timeline call, so index 1 is the refresh the adapter sent after it.
        String refresh = server.requests.get(1);
        assertTrue(refresh, refresh.startsWith("POST /oauth2/access_token"));
        // The recorded line includes the body, so these check the form fields sent with the POST.
        assertTrue(refresh, refresh.contains("grant_type=refresh_token") && refresh.contains("refresh_token=refresh1"));
        // The values from the refresh reply, token2 and refresh2, are expected back through
        // getOAuth().
        assertEquals("token2", ZteApp.mQweibo.getOAuth().d());
        assertEquals("refresh2", ZteApp.mQweibo.getOAuth().f());
    }

    /** A refused refresh (refresh token invalid, 10036-10042) ends at the sign-in screen. */
    @Test
    public void refusedRefreshAsksForSignIn() throws Exception {
        // The refresh reply carries an errorCode instead of new token values.
        server.on("api/statuses/", json("{'ret':3,'errcode':37,'msg':'access token expired'}"))
                .on("oauth2/access_token", "errorCode=10041&errorMsg=refresh_token_invalid");
        AdapterException e = homeTimelineError();
        // The exception carries the refresh's errorCode 10041, not the timeline's 37.
        assertEquals(10041, e.getErrorCode());
        assertSignInOpens(e);
    }

    /** errcode 36 and 38 (token invalid) ask for a new sign-in without trying a refresh. */
    @Test
    public void invalidTokenAsksForSignInWithoutRefresh() throws Exception {
        server.on("api/statuses/", json("{'ret':3,'errcode':38,'msg':'access token invalid'}"));
        AdapterException e = homeTimelineError();
        assertEquals(38, e.getErrorCode());
        // Only the timeline request reached the server, which shows no refresh was sent.
        assertEquals(1, server.requests.size());
        assertSignInOpens(e);
    }

    /** The friend list pages on while hasnext is 0 and stops at 1. */
    @Test
    public void friendListPagesWhileHasnextIsZero() throws Exception {
        // The two keys go to different pages, because neither key occurs in the other page's
        // request target. The first page has hasnext 0, so the adapter asks for startindex=200.
        // That second page has hasnext 1, so paging stops.
        server.on("startindex=0", json("{'ret':0,'errcode':0,'data':{'hasnext':0,'info':[{'name':'alice',"
                + "'nick':'Alice','head':'http://app.qlogo.cn/mbloghead/a'}]}}"))
                .on("startindex=200", json("{'ret':0,'errcode':0,'data':{'hasnext':1,'info':[{'name':'bob',"
                + "'nick':'Bob','head':''}]}}"));
        // searchComments with an empty Bundle is the call that returns the paged friend list here.
        List<FriendItem> friends = adapter.searchComments(new Bundle());
        assertEquals(2, friends.size());
        assertEquals("alice", friends.get(0).id);
        assertEquals("Alice", friends.get(0).name);
        // The head URL gets /50 appended to become the avatar URL.
        assertEquals("http://app.qlogo.cn/mbloghead/a/50", friends.get(0).avatarUrl);
        assertEquals("Bob", friends.get(1).name);
    }

    /** A tweet keeps the tweet it forwards, its picture sizes, its time in ms and the total count. */
    @Test
    public void timelineNestsForwardedTweetAndPictureSizes() throws Exception {
        TimelineParser parser = new TimelineParser();
        // timestamp 1300000000 s is expected as 1300000000000 ms. The image base gets /160 for the
        // thumbnail and /2000 for the original. The source object becomes retweetedPost.
        List<Microblog> tweets = parser.parseTimeline(json("{'ret':0,'data':{'totalnum':42,'info':[{'id':'9',"
                + "'name':'alice','nick':'Alice','origtext':'look','timestamp':1300000000,"
                + "'image':['http://app.qpic.cn/mblogpic/x'],'source':{'id':'8','name':'bob','nick':'Bob',"
                + "'origtext':'first'}}]}}"));
        Microblog tweet = tweets.get(0);
        assertEquals("look", tweet.text);
        assertEquals(1300000000000L, tweet.createdTime);
        assertEquals("http://app.qpic.cn/mblogpic/x/160", tweet.thumbnailUrl);
        assertEquals("http://app.qpic.cn/mblogpic/x/2000", tweet.originalUrl);
        assertEquals("first", tweet.retweetedPost.text);
        assertEquals("Bob", tweet.retweetedPost.title);
        // totalnum is read from the parser itself after parseTimeline returns, as a string.
        assertEquals("42", parser.totalNum);
    }

    /** info/update's mentions, private and fans fill the unread counts. */
    @Test
    public void unreadCountsComeFromTheirKeys() throws Exception {
        // Only mentions, private and fans are checked; home and create are left out.
        RemindUnreadCount count = new UnreadCountParser().parseUnreadCount(json("{'ret':0,'data':{'home':5,"
                + "'private':2,'fans':3,'mentions':4,'create':0}}"));
        assertEquals(4, count.mentionCount);
        assertEquals(2, count.directMessageCount);
        assertEquals(3, count.followerCount);
    }

    /**
     * Returns the AdapterException that loadHomeTimeline throws; a normal return fails the test.
     */
    private AdapterException homeTimelineError() {
        try {
            adapter.loadHomeTimeline(new Bundle());
        } catch (AdapterException e) {
            return e;
        }
        throw new AssertionError("no error");
    }

    /** The caller that met the error hands it to showError, which opens the sign-in screen. */
    private void assertSignInOpens(AdapterException e) {
        // No activity is passed, so only the started intent is checked, not whether any screen
        // finishes.
        adapter.showError(e, null);
        Intent next = nextScreen();
        assertEquals(QweiboAuthActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("token_expire", false));
    }

    /**
     * Pops the next started intent; if none was started it is null, and the caller's getComponent
     * fails.
     */
    private static Intent nextScreen() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String json(String singleQuoted) {
        return singleQuoted.replace('\'', '"');
    }
}
