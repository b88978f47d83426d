package com.talletia.hub.adapter.mblog.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.Replies;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.twitter.view.activity.TwitterAuthActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(ZteTestRunner.class)
public class TwitterMappingTest {

    private static final String ANN = "{'id':1,'name':'Ann','screen_name':'ann','profile_image_url':'http://a/ann_normal.png',"
            + "'following':true,'status':{'id':9,'text':'latest','created_at':'Wed Aug 27 12:00:00 +0000 2008'}}";

    private Replies server;
    private String base;
    private final TwitterMblogAdapter adapter = new TwitterMblogAdapter();

    @Before
    public void setUp() throws Exception {
        server = new Replies();
        base = System.setProperty("talletia.twitter.url", server.url());
        ZteApp.mTwitter.setCredentials("token", "secret");
    }

    @After
    public void tearDown() {
        server.stop();
        Replies.restore("talletia.twitter.url", base);
        ZteApp.mTwitter.setCredentials(null, null);
    }

    /** A retweet shows the retweet label and keeps the original; a photo gives its three sizes. */
    @Test
    public void retweetKeepsOriginalAndPhotoSizes() throws Exception {
        server.on("statuses/show/20.json", json("{'id':20,'text':'RT @bob: first','created_at':'Wed Aug 27 13:08:45 +0000 2008',"
                + "'source':'<a href=\\'http://c\\' rel=\\'nofollow\\'>Client</a>','retweet_count':3,'user':" + ANN + ","
                + "'retweeted_status':{'id':10,'text':'first','created_at':'Wed Aug 27 12:00:00 +0000 2008',"
                + "'user':{'id':2,'name':'Bob','screen_name':'bob','profile_image_url':'http://a/b.png'}},"
                + "'entities':{'media':[{'id':5,'url':'http://t.co/x','display_url':'pic.twitter.com/x',"
                + "'media_url':'http://pbs.twimg.com/media/x.jpg','media_url_https':'https://pbs.twimg.com/media/x.jpg',"
                + "'expanded_url':'http://twitter.com/ann/status/20/photo/1','type':'photo','indices':[16,38],"
                + "'sizes':{'thumb':{'w':150,'h':150,'resize':'crop'}}}]}}"));
        Bundle args = new Bundle();
        args.putString("id", "20");
        Microblog tweet = adapter.loadMicroblog(args);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.retwitter), tweet.text);
        assertEquals("first", tweet.retweetedPost.text);
        assertEquals("Bob", tweet.retweetedPost.user.name);
        assertEquals("Client", tweet.source);
        assertEquals("http://pbs.twimg.com/media/x.jpg:thumb", tweet.thumbnailUrl);
        assertEquals("http://pbs.twimg.com/media/x.jpg:large", tweet.originalUrl);
    }

    /** A friend page keeps whether the user is followed and the user's latest status. */
    @Test
    public void friendPageKeepsFollowingAndLatestStatus() throws Exception {
        server.on("friends/ids.json", "{\"ids\":[1],\"next_cursor\":0,\"previous_cursor\":0}")
                .on("users/lookup.json", json("[" + ANN + "]"));
        Bundle args = new Bundle();
        args.putString("friend_type", "friend");
        args.putString("uid", "7");
        args.putInt("page", 1);
        List<FriendItem> friends = adapter.loadCommentsByPage(args);
        assertEquals("ann", friends.get(0).screenName);
        assertTrue(friends.get(0).following);
        assertEquals("latest", friends.get(0).latestStatus);
    }

    /** A 401 becomes error 401, which showError answers with the sign-in screen. */
    @Test
    public void unauthorizedOpensSignInAgain() throws Exception {
        server.on("statuses/show/20.json", 401, "{\"errors\":[{\"message\":\"Invalid or expired token\",\"code\":89}]}");
        Bundle args = new Bundle();
        args.putString("id", "20");
        AdapterException error = null;
        try {
            adapter.loadMicroblog(args);
        } catch (AdapterException e) {
            error = e;
        }
        assertEquals(401, error.getErrorCode());
        adapter.showError(error, null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TwitterAuthActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("token_expire", false));
    }

    private static String json(String singleQuoted) {
        return singleQuoted.replace("\\'", "\u0001").replace('\'', '"').replace('\u0001', '\'');
    }
}
