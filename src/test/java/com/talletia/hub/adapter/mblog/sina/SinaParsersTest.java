package com.talletia.hub.adapter.mblog.sina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.Replies;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.adapter.data.RemindUnreadCount;
import com.talletia.hub.adapter.mblog.sina.parser.CommentParser;
import com.talletia.hub.adapter.mblog.sina.parser.LargeUserParser;
import com.talletia.hub.adapter.mblog.sina.parser.PhotoParser;
import com.talletia.hub.adapter.mblog.sina.parser.RemindParser;
import com.talletia.hub.adapter.mblog.sina.parser.StatusParser;
import com.talletia.hub.adapter.mblog.sina.parser.UserParser;
import com.talletia.hub.sina.view.activity.SinaAuthActivity;
import com.talletia.main.view.component.albums.AlbumPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(ZteTestRunner.class)
public class SinaParsersTest {

    private static final String USER = "{'id':1404376560,'idstr':'1404376560','screen_name':'zaku',"
            + "'profile_image_url':'http://tp1.sinaimg.cn/1404376560/50/1','avatar_large':'http://tp1.sinaimg.cn/1404376560/180/1'}";

    /** A token-invalid error_code from Sina reaches showError, which sends the user to sign in again. */
    @Test
    public void tokenInvalidErrorCodeOpensSignInAgain() throws Exception {
        Replies server = new Replies().on("statuses/show.json", 403,
                "{'error':'expired_token','error_code':21327,'request':'/2/statuses/show.json'}".replace('\'', '"'));
        Bundle args = new Bundle();
        args.putString("url", server.url() + "2/statuses/show.json");
        args.putString("method", "GET");
        args.putString("id", "1");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            new SinaRequester().request(args);
            fail();
        } catch (AdapterException e) {
            assertEquals(21327, e.getErrorCode());
            new SinaMblogAdapter().showError(e, screen);
        } finally {
            server.stop();
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SinaAuthActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("token_expire", false));
        assertTrue(screen.isFinishing());
    }

    /** A status keeps its poster, its quoted retweet, its three picture sizes and its time. */
    @Test
    public void statusNestsRetweetAndPoster() throws Exception {
        List<Microblog> list = new StatusParser().parseStatuses(json("{'statuses':[{'id':11488058246,"
                + "'idstr':'11488058246','created_at':'Tue May 31 17:46:55 +0800 2011','text':'RT this',"
                + "'source':'<a href=\\'http://weibo.com\\' rel=\\'nofollow\\'>Weibo</a>','reposts_count':2,"
                + "'thumbnail_pic':'http://ww1/thumbnail/a.jpg','bmiddle_pic':'http://ww1/bmiddle/a.jpg',"
                + "'original_pic':'http://ww1/large/a.jpg','user':" + USER + ",'retweeted_status':{'id':7,"
                + "'text':'original','user':{'id':8,'screen_name':'origin'}}}],'next_cursor':0}"));
        Microblog status = list.get(0);
        assertEquals("11488058246", status.id);
        assertEquals(1306835215000L, status.createdTime);
        assertEquals("Weibo", status.source);
        assertEquals("zaku", status.latestComment.name);
        assertEquals("http://ww1/thumbnail/a.jpg", status.thumbnailUrl);
        assertEquals("http://ww1/bmiddle/a.jpg", status.imageUrl);
        assertEquals("original", status.retweetedPost.text);
        assertEquals("origin", status.retweetedPost.user.screenName);
    }

    /** A comment quotes the status it was made on, and the reply's total_number is kept as the count. */
    @Test
    public void commentsQuoteTheirStatusAndKeepTheTotal() throws Exception {
        CommentParser parser = new CommentParser();
        List<Microblog> comments = parser.parse(json("{'comments':[{'id':12438492184,'text':'nice',"
                + "'created_at':'Tue May 31 17:46:55 +0800 2011','user':" + USER + ",'status':{'id':5,"
                + "'text':'the post'}}],'previous_cursor':0,'next_cursor':12438492183,'total_number':7}"));
        assertEquals("nice", comments.get(0).text);
        assertEquals("the post", comments.get(0).retweetedPost.text);
        assertEquals("7", parser.nextCursor);
    }

    /** Friend lists come under "users"; the large-avatar parser takes avatar_large. */
    @Test
    public void largeUserParserTakesTheLargeAvatar() throws Exception {
        String reply = json("{'users':[" + USER + "],'next_cursor':0,'total_number':1}");
        FriendItem small = new UserParser().parseUsers(reply).get(0);
        FriendItem large = new LargeUserParser().parseUsers(reply).get(0);
        assertEquals("1404376560", small.id);
        assertEquals("http://tp1.sinaimg.cn/1404376560/50/1", small.avatarUrl);
        assertEquals("http://tp1.sinaimg.cn/1404376560/180/1", large.avatarUrl);
    }

    /** remind/unread_count's cmt, follower, dm and mention_status fill the unread counts. */
    @Test
    public void unreadCountsComeFromTheirKeys() throws Exception {
        RemindUnreadCount count = new RemindParser().parse(json("{'status':9,'follower':1,'cmt':2,'dm':3,"
                + "'mention_status':4,'mention_cmt':5,'group':0}"));
        assertEquals(2, count.commentCount);
        assertEquals(1, count.followerCount);
        assertEquals(3, count.directMessageCount);
        assertEquals(4, count.mentionCount);
    }

    /** Only statuses that carry a picture become timeline photos. */
    @Test
    public void timelinePhotosSkipStatusesWithoutPicture() throws Exception {
        List<AlbumPhoto> photos = new PhotoParser().parseTimelinePhotos(json("{'statuses':[{'id':1,'text':'words'},"
                + "{'id':2,'text':'pic','thumbnail_pic':'http://ww1/thumbnail/b.jpg','bmiddle_pic':'http://ww1/bmiddle/b.jpg'}]}"));
        assertEquals(1, photos.size());
        assertEquals("http://ww1/thumbnail/b.jpg", photos.get(0).smallUrl);
        assertEquals("http://ww1/bmiddle/b.jpg", photos.get(0).pictureUrl);
    }

    private static String json(String singleQuoted) {
        return singleQuoted.replace("\\'", "\u0001").replace('\'', '"').replace('\u0001', '\'');
    }
}
