/*
 * Checks Facebook error handling and parsing against fixed replies. The error checker's
 * AdapterException is handed to the adapter's handleException. Like calls go to a local Replies
 * server. The feed and comment parsers are fed literal JSON. Screens the adapter opens are never
 * run: each is read back as the next started intent from the application shadow.
 */
package com.talletia.hub.adapter.facebook.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.Replies;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.adapter.rest.core.FacebookSnsAdapter;
import com.talletia.hub.facebook.view.activity.FacebookAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(ZteTestRunner.class)
public class FacebookParsersTest {

    /** error.code 190 (token expired) reaches handleException, which opens sign-in again. */
    @Test
    public void expiredTokenErrorOpensSignIn() throws Exception {
        // A real resumed activity is needed so the test can check afterwards that handleException
        // finished it.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            FacebookErrorChecker.checkError(json("{'error':{'message':'Error validating access token',"
                    + "'type':'OAuthException','code':190}}"));
            // fail() throws an AssertionError, not an AdapterException, so if checkError returns
            // normally the test fails instead of reaching the catch.
            fail();
        } catch (AdapterException e) {
            assertEquals(190, e.getErrorCode());
            // The sign-in intent this starts is what the asserts below read, and the screen passed
            // in is the one expected to be finishing.
            new FacebookSnsAdapter().handleException(e, screen);
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FacebookAuthActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("token_expire", false));
        assertTrue(screen.isFinishing());
    }

    /** A like or unlike succeeds only when the Graph API answers exactly true. */
    @Test
    public void likeSucceedsOnlyOnTrueBody() throws Exception {
        // Both keys match as substrings of the request target: the first answers 200 with the bare
        // body true, the second 400 with a Graph error body.
        Replies server = new Replies().on("10150/likes", "true")
                .on("10151/likes", 400, json("{'error':{'message':'x','type':'OAuthException','code':100}}"));
        try {
            assertTrue(new FacebookSnsAdapter().isSuccessful(likeOf(server.url() + "10150/likes")));
            // The 400 reply must give false rather than throw, or the test stops here.
            assertFalse(new FacebookSnsAdapter().isSuccessful(likeOf(server.url() + "10151/likes")));
        } finally {
            server.stop();
        }
    }

    /** A link post joins message, name and description; comments, likes and the until cursor are kept. */
    @Test
    public void feedPostJoinsLinkTextAndKeepsCommentsLikesAndCursor() throws Exception {
        Microblog post = FacebookFeedParser.parsePostList(json("{'data':[{'id':'1_2','from':{'name':'Ann','id':'1'},"
                + "'type':'link','message':'see','name':'Title','description':'About',"
                + "'picture':'http://fb/p_s.jpg','created_time':'2012-01-01T10:00:00+0000',"
                + "'comments':{'data':[{'id':'c1','from':{'name':'Bo','id':'3'},'message':'nice',"
                + "'created_time':'2012-01-01T11:00:00+0000'}]},'likes':{'data':[{'id':'4','name':'Cy'}],'count':1}}],"
                + "'paging':{'next':'https://graph.facebook.com/me/home?limit=20&until=1325412000'}}")).get(0);
        // The message, name and description of the link post are joined in that order with <br>.
        assertEquals("see<br>Title<br>About", post.text);
        assertEquals("Ann", post.title);
        // created_time is 1325412000 seconds since the epoch; times 1000 gives the expected
        // milliseconds.
        assertEquals(1325412000000L, post.createdTime);
        // The picture's _s suffix is expected back as _n.
        assertEquals("http://fb/p_n.jpg", post.thumbnailUrl);
        // The parser is expected to put comments in retweets, likes in comments, and the until
        // value from paging.next in pictureUrl.
        assertEquals("nice", post.retweets.get(0).text);
        assertEquals("Cy", post.comments.get(0).name);
        assertEquals("1325412000", post.pictureUrl);
    }

    /** The comments multi-query names each comment's author from the users result. */
    @Test
    public void commentsInfoNamesAuthorsFromUsersResult() throws Exception {
        // The reply holds two named result sets; fromid 3 in the comments set is looked up in the
        // users set to give the author Bo.
        Microblog post = FacebookFeedParser.parseCommentsInfo(json("{'data':[{'name':'comments','fql_result_set':"
                + "[{'id':'c1','fromid':'3','text':'hi','user_likes':false,'time':1325412000}]},"
                + "{'name':'users','fql_result_set':[{'uid':'3','name':'Bo'}]}]}"));
        // One comment in the set gives a commentCount of "1", kept as a string.
        assertEquals("1", post.commentCount);
        assertEquals("hi", post.retweets.get(0).text);
        assertEquals("Bo", post.retweets.get(0).title);
        // The FQL time is in seconds, so 1325412000 becomes 1325412000000 ms.
        assertEquals(1325412000000L, post.retweets.get(0).createdTime);
    }

    /**
     * Builds the parameters isSuccessful reads: the full URL on the Replies server and POST as the
     * method.
     */
    private static Bundle likeOf(String url) {
        Bundle params = new Bundle();
        params.putString("url", url);
        params.putString("method", "POST");
        return params;
    }

    /**
     * Lets the JSON be written with single quotes; every apostrophe becomes a double quote, so no
     * value may contain one.
     */
    private static String json(String singleQuoted) {
        return singleQuoted.replace('\'', '"');
    }
}
