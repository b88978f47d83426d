/*
 * Drives the status detail screens of four networks through Robolectric against StandInServer,
 * checking both what the screens show and what reaches the server. Each test seeds users and
 * statuses in the server, signs bob in through the network's auth and friend-selection screens,
 * loads the status through the app's own adapter and opens the detail activity with the timeline's
 * extras. Actions that start the compose screen are finished by compose, which runs
 * UpdateStatusActivity and passes its result back by hand. List changes are polled with
 * StandIn.await rather than asserted at once, and helpers read the server's statuses and recorded
 * calls.
 */
package com.talletia.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.talletia.framework.ContactsSupport;
import com.talletia.framework.StandIn;
import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.R;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.Qweibo.view.activity.QweiboAuthActivity;
import com.talletia.hub.Qweibo.view.activity.SelectQweiboFriendsActivity;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.facebook.view.activity.FacebookAuthActivity;
import com.talletia.hub.facebook.view.activity.SelectFacebookContactActivity;
import com.talletia.hub.sina.view.activity.SelectSinaFriendsActivity;
import com.talletia.hub.twitter.view.activity.SelectTwitterFriendsActivity;
import com.talletia.hub.twitter.view.activity.TwitterAuthActivity;
import com.talletia.hub.sina.view.activity.SinaAuthActivity;
import com.talletia.hub.view.activity.ZteMultiBindActivity;
import com.talletia.main.model.StatusData;
import com.talletia.stubs.server.Model;
import com.talletia.stubs.server.StandInServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The status detail screen as the timeline opens it: the status, its picture, and the comments
 * and reposts tabs paged from the stand-in server.
 */
@RunWith(ZteTestRunner.class)
public class ZteWeiboDetailActivityTest {

    /**
     * Fetched fresh in setUp; the users, statuses, comments and likes seeded through it are what
     * the screens load, and its statuses() and calls() are what the helpers check against.
     */
    private StandInServer server;
    /**
     * Cast to ZteApp so tests can reach its network adapters and the facebookLikes and actions
     * fields.
     */
    private ZteApp app;

    @Before
    public void setUp() {
        // Installed before the server is fetched and before any screen is built.
        ContactsSupport.install();
        server = StandIn.server();
        app = (ZteApp) RuntimeEnvironment.getApplication();
    }

    @Test
    public void sina_detail_pages_comments_and_shows_reposts() throws Exception {
        // bob is the signed-in user and alice owns the status, so the comments and the repost come
        // from two accounts.
        Model.User bob = signInSina();
        Model.User alice = server.addUser("sina", "alice");
        Model.Status post = server.post(alice, "hello from alice");
        post.picture = server.url() + "sina/pic/1.jpg";
        // Twenty-one comments, one more than the first page holds; even i go to bob and odd i to
        // alice, so comment 20 is bob's.
        for (int i = 0; i < 21; i++) {
            server.post(i % 2 == 0 ? bob : alice, "comment " + i).commentOn = post;
        }
        // A single repost, which makes the reposts count read 1 later on.
        server.post(bob, "look").reposted = post;

        ZteWeiboDetailActivity detail = open(ZteWeiboDetailActivity.class, sinaStatus(post.id), "sina");
        ListView list = (ListView) detail.findViewById(R.id.commentsList);
        // The count is one leading row, the first 20 comments and one trailing row; item 1 is the
        // first comment.
        StandIn.await("first page", () -> list.getAdapter().getCount() == 1 + 20 + 1);
        assertEquals("hello from alice", text(detail.commonItemView, R.id.text));
        assertEquals("Talletia", text(detail.commonItemView, R.id.create_locale));
        assertEquals(detail.getString(R.string.fromLabel), text(detail.commonItemView, R.id.fromLabel));
        // The count covers all 21 comments even though only 20 are listed so far.
        assertEquals("21", text(detail.commonItemView, R.id.comments_count));
        // The two tabs say what they count.
        assertEquals(app.getString(R.string.comments), text(detail.commonItemView, R.id.comments_title));
        assertEquals(app.getString(R.string.reposts), text(detail.commonItemView, R.id.reposts_title));
        // Newest first: comment 20, the last one posted, leads the list.
        assertEquals("comment 20", ((Microblog) list.getAdapter().getItem(1)).text);
        // A commenter's avatar opens the commenter's profile.
        list.getAdapter().getView(1, null, list).findViewById(R.id.headicon).performClick();
        // Position 1 is bob's comment 20; the profile screen must receive the account type the
        // detail screen was opened with.
        assertEquals("sina", StandIn.awaitStarted(UserProfileActivity2.class).getStringExtra("accountType"));

        // The footer asks for the next page, which continues after the last comment shown.
        detail.findViewById(R.id.getMore).performClick();
        // Only comment 0 was left, so the count grows by one to 23 and it lands at position 21,
        // after comments 20 down to 1.
        StandIn.await("second page", () -> list.getAdapter().getCount() == 1 + 21 + 1);
        assertEquals("comment 0", ((Microblog) list.getAdapter().getItem(21)).text);

        detail.commonItemView.findViewById(R.id.reposts).performClick();
        // The reposts tab replaces the comments with the one repost, between the same leading and
        // trailing rows.
        StandIn.await("reposts", () -> list.getAdapter().getCount() == 1 + 1 + 1);
        assertEquals("look", ((Microblog) list.getAdapter().getItem(1)).text);
        assertEquals("1", text(detail.commonItemView, R.id.reposts_count));
    }

    @Test
    public void sina_comment_reply_and_repost_reach_the_server_and_the_lists() throws Exception {
        Model.User bob = signInSina();
        Model.User alice = server.addUser("sina", "alice");
        Model.Status post = server.post(alice, "hello from alice");
        server.post(alice, "first!").commentOn = post;

        ZteWeiboDetailActivity detail = open(ZteWeiboDetailActivity.class, sinaStatus(post.id), "sina");
        ListView list = (ListView) detail.findViewById(R.id.commentsList);
        // Three rows: the leading row, alice's single comment and the trailing row.
        StandIn.await("comments", () -> list.getAdapter().getCount() == 3);

        // tap checks the button's label first; compose then expects the request code 1 this button
        // starts the compose screen with.
        tap(detail, R.id.toolbar_comment, R.string.weibo_comment);
        compose(detail, 1, "nice one");
        // The new comment appears at position 1, ahead of alice's first!, and the server holds two
        // comments on the post.
        StandIn.await("comment listed", () -> list.getAdapter().getCount() == 4);
        assertEquals("nice one", ((Microblog) list.getAdapter().getItem(1)).text);
        assertEquals(2, comments(post).size());

        // A tap on alice's comment offers a reply; the reply goes to comments/reply with its id.
        list.performItemClick(null, 2, 0);
        menuChoice(0);
        compose(detail, 5, "thanks");
        StandIn.await("reply listed", () -> list.getAdapter().getCount() == 5);
        // comments(post) keeps the server's posting order, so index 0 is first!, the comment
        // replied to; last returns the params of the most recent reply call.
        assertEquals(comments(post).get(0).id, last("sina", "2/comments/reply.json").get("cid"));

        tap(detail, R.id.toolbar_repost, R.string.weibo_repost);
        // The repost button starts the compose screen with request code 2.
        compose(detail, 2, "look");
        // The repost tab is opened once the screen has reloaded the reposts it counts.
        StandIn.await("reposts reloaded", () -> "1".equals(text(detail.commonItemView, R.id.reposts_count)));
        detail.commonItemView.findViewById(R.id.reposts).performClick();
        // Three rows again: leading row, bob's one repost, trailing row.
        StandIn.await("repost listed", () -> list.getAdapter().getCount() == 3);
        assertEquals("look", ((Microblog) list.getAdapter().getItem(1)).text);
    }

    @Test
    public void sina_favourite_and_delete_hand_their_results_to_the_timeline() throws Exception {
        Model.User bob = signInSina();
        Model.User alice = server.addUser("sina", "alice");
        Model.Status hers = server.post(alice, "hers");
        Model.Status mine = server.post(bob, "mine");

        ZteWeiboDetailActivity detail = open(ZteWeiboDetailActivity.class, sinaStatus(hers.id), "sina");
        // The delete button stays hidden on another user's status; on bob's own status below, tap
        // finds it labelled.
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.toolbar_delete).getVisibility());
        detail.findViewById(R.id.toolbar_fav).performClick();
        StandIn.await("favourited", () -> hers.favouritedBy.contains(bob.id));
        StandIn.await("toast", () -> app.getString(R.string.fav_succeed)
                .equals(ShadowToast.getTextOfLatestToast()));
        detail.finish();
        // The extras carry the action's outcome, the new favourite state and the status id.
        Intent result = shadowOf(detail).getResultIntent();
        assertTrue(result.getBooleanExtra("FAV_RES", false));
        assertTrue(result.getBooleanExtra("favorited", false));
        assertEquals(hers.id, result.getStringExtra("id"));

        // Unfavouriting turns the flag back.
        detail = open(ZteWeiboDetailActivity.class, sinaStatus(hers.id), "sina");
        detail.findViewById(R.id.toolbar_fav).performClick();
        StandIn.await("unfavourited", () -> hers.favouritedBy.isEmpty()
                && app.getString(R.string.unfav_succeed).equals(ShadowToast.getTextOfLatestToast()));
        detail.finish();
        // The default is true, so this passes only if the extra is present and false.
        assertTrue(!shadowOf(detail).getResultIntent().getBooleanExtra("favorited", true));

        // Own comment: its menu offers deletion, and the list loses it.
        server.post(bob, "my comment").commentOn = hers;
        detail = open(ZteWeiboDetailActivity.class, sinaStatus(hers.id), "sina");
        ListView list = (ListView) detail.findViewById(R.id.commentsList);
        StandIn.await("comment", () -> list.getAdapter().getCount() == 3);
        // Position 1 is bob's own comment; menuChoice(1) picks the deletion entry, which then asks
        // for confirmation.
        list.performItemClick(null, 1, 0);
        menuChoice(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_btn_confirm).performClick();
        // Back to two rows, the leading and trailing ones, with no comments between.
        StandIn.await("comment deleted", () -> list.getAdapter().getCount() == 2);
        assertTrue(comments(hers).isEmpty());

        ZteWeiboDetailActivity own = open(ZteWeiboDetailActivity.class, sinaStatus(mine.id), "sina");
        tap(own, R.id.toolbar_delete, R.string.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_btn_confirm).performClick();
        // Polled until the screen finishes by itself once the deletion is done.
        StandIn.await("deleted", own::isFinishing);
        // status returns null once the server no longer holds the id.
        assertEquals(null, status("sina", mine.id));
        assertTrue(shadowOf(own).getResultIntent().getBooleanExtra("DELETE_RES", false));
        assertEquals(mine.id, shadowOf(own).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void qweibo_detail_pages_comments_by_time_and_comments_reposts_favourites_and_deletes() throws Exception {
        // An official account name is passed, so signIn adds that user before bob.
        Model.User bob = signIn("qweibo", "MiFriendsHub", QweiboAuthActivity.class, SelectQweiboFriendsActivity.class);
        Model.User alice = server.addUser("qweibo", "alice");
        Model.Status post = server.post(alice, "hello from alice");
        for (int i = 0; i < 21; i++) {
            server.post(alice, "comment " + i).commentOn = post;
        }

        ZteWeiboDetailActivity detail = open(ZteWeiboDetailActivity.class, qweiboStatus(post.id), "qweibo");
        ListView list = (ListView) detail.findViewById(R.id.commentsList);
        // Same page size as on sina: 20 of the 21 comments, newest first.
        StandIn.await("first page", () -> list.getAdapter().getCount() == 1 + 20 + 1);
        assertEquals("comment 20", ((Microblog) list.getAdapter().getItem(1)).text);
        // The next page goes on from the last comment's time (in seconds) and id.
        detail.findViewById(R.id.getMore).performClick();
        StandIn.await("second page", () -> list.getAdapter().getCount() == 1 + 21 + 1);
        assertEquals("comment 0", ((Microblog) list.getAdapter().getItem(21)).text);
        // comments(post) is in posting order, so index 1 is comment 1, the last on the first page;
        // createdAt is in milliseconds and the request carries seconds, so 5000 goes as 5.
        assertEquals(String.valueOf(comments(post).get(1).createdAt / 1000), last("qweibo", "api/t/re_list").get("pagetime"));

        // Clicked without a label check; compose expects request code 1 as on sina.
        detail.findViewById(R.id.toolbar_comment).performClick();
        compose(detail, 1, "nice one");
        // Awaited by the text at position 1 rather than by the count.
        StandIn.await("comment listed", () -> "nice one".equals(((Microblog) list.getAdapter().getItem(1)).text));
        detail.findViewById(R.id.toolbar_repost).performClick();
        compose(detail, 2, "look");
        // The repost tab is opened once the screen has reloaded the reposts it counts.
        StandIn.await("reposts reloaded", () -> "1".equals(text(detail.commonItemView, R.id.reposts_count)));
        detail.commonItemView.findViewById(R.id.reposts).performClick();
        StandIn.await("repost listed", () -> list.getAdapter().getCount() == 3
                && "look".equals(((Microblog) list.getAdapter().getItem(1)).text));

        // Hidden because the post is alice's.
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.toolbar_delete).getVisibility());
        detail.findViewById(R.id.toolbar_fav).performClick();
        StandIn.await("favourited", () -> post.favouritedBy.contains(bob.id)
                && app.getString(R.string.fav_succeed).equals(ShadowToast.getTextOfLatestToast()));
        // The same button, tapped again, now unfavourites.
        detail.findViewById(R.id.toolbar_fav).performClick();
        StandIn.await("unfavourited", () -> post.favouritedBy.isEmpty()
                && app.getString(R.string.unfav_succeed).equals(ShadowToast.getTextOfLatestToast()));

        // bob's own status, on which the delete button is shown and works.
        Model.Status mine = server.post(bob, "mine");
        ZteWeiboDetailActivity own = open(ZteWeiboDetailActivity.class, qweiboStatus(mine.id), "qweibo");
        own.findViewById(R.id.toolbar_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_btn_confirm).performClick();
        StandIn.await("deleted", own::isFinishing);
        assertEquals(null, status("qweibo", mine.id));
    }

    @Test
    public void twitter_detail_replies_retweets_favourites_and_deletes() throws Exception {
        // No official account on this network, hence null; the returned user is named carol here.
        Model.User carol = signIn("twitter", null, TwitterAuthActivity.class, SelectTwitterFriendsActivity.class);
        Model.Status post = server.post(server.addUser("twitter", "alice"), "hello from alice");

        ZteTwitterDetailActivity detail = open(ZteTwitterDetailActivity.class, twitterStatus(post.id), "twitter");
        // Read with no await, so the status row is filled by the time setup returns.
        assertEquals("hello from alice", text(detail.commonItemView, R.id.text));
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.toolbar_delete).getVisibility());
        // The comment button is labelled as a reply here and starts compose with request code 3.
        tap(detail, R.id.toolbar_comment, R.string.weibo_reply);
        compose(detail, 3, "@alice hi");
        // No await needed: compose already waited for the compose screen to finish after sending.
        assertEquals("@alice hi", comments(post).get(0).text);

        // A retweet, then its undoing, which deletes the retweet by its own id.
        tap(detail, R.id.toolbar_retweet, R.string.retwitter);
        StandIn.await("retweeted", () -> app.getString(R.string.weibo_rt_succeed).equals(ShadowToast.getTextOfLatestToast()));
        // Nothing was posted after the retweet, so it is the last twitter status the server holds.
        Model.Status retweet = server.statuses("twitter").get(server.statuses("twitter").size() - 1);
        assertEquals(post, retweet.reposted);
        // A second tap on the retweet button undoes the retweet.
        detail.findViewById(R.id.toolbar_retweet).performClick();
        StandIn.await("retweet undone", () -> status("twitter", retweet.id) == null);

        detail.findViewById(R.id.toolbar_fav).performClick();
        StandIn.await("favourited", () -> post.favouritedBy.contains(carol.id)
                && app.getString(R.string.fav_succeed).equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.toolbar_fav).performClick();
        StandIn.await("unfavourited", () -> post.favouritedBy.isEmpty()
                && app.getString(R.string.unfav_succeed).equals(ShadowToast.getTextOfLatestToast()));

        Model.Status mine = server.post(carol, "mine");
        ZteTwitterDetailActivity own = open(ZteTwitterDetailActivity.class, twitterStatus(mine.id), "twitter");
        own.findViewById(R.id.toolbar_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_btn_confirm).performClick();
        StandIn.await("deleted", own::isFinishing);
        assertEquals(null, status("twitter", mine.id));
    }

    @Test
    public void facebook_detail_shows_comments_and_likes_and_comments_likes_and_unlikes() throws Exception {
        Model.User bob = signIn("facebook", null, FacebookAuthActivity.class, SelectFacebookContactActivity.class);
        Model.User alice = server.addUser("facebook", "alice");
        Model.Status post = server.post(alice, "hello from alice");
        server.post(alice, "first!").commentOn = post;
        // alice's like gives the likes tab one entry before bob likes.
        post.likedBy.add(alice.id);

        // As the timeline opens it: the post's likes and actions go along in the app.
        Bundle args = new Bundle();
        // The post detail is requested by the post id as url, with the GET method.
        args.putString("url", post.id);
        args.putString("method", "GET");
        Microblog item = app.getFacebookAdapter().getPostDetail(args);
        app.facebookLikes = item.comments;
        app.actions = item.imageUrls;
        // The two fields above must be set before open, because the screen is built here.
        ZteFacebookDetailActivity detail = open(ZteFacebookDetailActivity.class, item, "facebook");
        ListView list = (ListView) detail.findViewById(R.id.commentsList);
        StandIn.await("comments", () -> list.getAdapter().getCount() == 3
                && "first!".equals(((Microblog) list.getAdapter().getItem(1)).text));
        detail.commonItemView.findViewById(R.id.reposts).performClick();
        // The second tab lists likers as FriendItem rows: leading row, alice, trailing row.
        StandIn.await("likes", () -> list.getAdapter().getCount() == 3);
        assertEquals("alice", ((FriendItem) list.getAdapter().getItem(1)).name);

        // Liking adds bob to the list the screen reloads from the server; unliking takes him off.
        detail.findViewById(R.id.toolbar_fav).performClick();
        StandIn.await("liked", () -> post.likedBy.contains(bob.id) && list.getAdapter().getCount() == 4);
        // Two likes now: alice's and bob's.
        assertEquals("2", text(detail.commonItemView, R.id.reposts_count));
        detail.findViewById(R.id.toolbar_fav).performClick();
        StandIn.await("unliked", () -> !post.likedBy.contains(bob.id) && list.getAdapter().getCount() == 3);

        // Back to the comments tab, so the new comment shows in the list.
        detail.commonItemView.findViewById(R.id.comments).performClick();
        detail.findViewById(R.id.toolbar_comment).performClick();
        compose(detail, 1, "nice one");
        StandIn.await("comment listed", () -> list.getAdapter().getCount() == 4
                && "nice one".equals(((Microblog) list.getAdapter().getItem(1)).text));
        // Index 1 is the new comment, after first!; looking it up by id on facebook confirms the
        // server attached it to the post.
        assertEquals(post, status("facebook", comments(post).get(1).id).commentOn);
    }

    @Test
    public void sina_picture_opens_zoomable_in_the_viewer_and_is_saved_and_a_gif_plays() throws Exception {
        // A phone with its storage mounted and a gallery that takes the saved picture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The gallery provider is registered under the media authority so saving the picture has
        // somewhere to insert it.
        Robolectric.setupContentProvider(UpdateStatusActivityTest.Gallery.class, "media");
        // The picture cache's folder is fixed when the JVM first loads it; an earlier test's is gone.
        com.talletia.hub.util.DiskCache.createCacheDir();
        signInSina();
        Model.User alice = server.addUser("sina", "alice");
        Model.Status post = server.post(alice, "a picture");
        post.picture = server.url() + "sina/pic/2.jpg";

        ZteWeiboDetailActivity detail = open(ZteWeiboDetailActivity.class, sinaStatus(post.id), "sina");
        // Waits until the picture is drawn, clickable and shown, so the click below reaches the
        // viewer launch.
        StandIn.await("picture", () -> detail.imageView.getDrawable() != null
                && detail.imageView.hasOnClickListeners()
                && detail.imageView.getVisibility() == android.view.View.VISIBLE);
        detail.imageView.performClick();
        // The intent the click started; it names the picture URL and the UserName the saved file
        // is named after.
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(post.picture, started.getStringExtra("LargeIconUrl"));
        // The viewer is built separately from the same intent, as the detail screen would have
        // started it.
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, started).setup().get();
        StandIn.await("zoomable gallery", () -> viewer.findViewById(R.id.pic_gallery).getVisibility()
                == android.view.View.VISIBLE);
        File saved = save(viewer, started.getStringExtra("UserName") + ".jpg");
        // decodeFile returns null for data it cannot decode, so reaching this comparison means the
        // saved file is a readable image.
        assertEquals(android.graphics.Bitmap.class, BitmapFactory.decodeFile(saved.getPath()).getClass());

        // Closed while its picture downloads, a viewer drops the download's reports: one still
        // queued and one sent after it closed.
        org.robolectric.android.controller.ActivityController<ImageViewerActivity> closing =
                Robolectric.buildActivity(ImageViewerActivity.class, started).setup();
        // The message is posted before destroy and the next one after it; both are only delivered
        // when the looper idles.
        ImageViewerActivity.sendUiMessage(closing.get(), 2);
        closing.destroy();
        ImageViewerActivity.sendUiMessage(closing.get(), 1);
        // Running the queued messages after destroy must not fail.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // A GIF plays in the detail screen's web view; a tap opens it in the viewer's, and it saves as .gif.
        Model.Status gif = server.post(alice, "a gif");
        gif.picture = server.url() + "sina/pic/3.gif";
        ZteWeiboDetailActivity gifDetail = open(ZteWeiboDetailActivity.class, sinaStatus(gif.id), "sina");
        // The GIF is shown through loadDataWithBaseURL, whose last call the shadow records.
        StandIn.await("gif loaded", () -> shadowOf(gifDetail.gifView).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(gifDetail.gifView).getLastLoadDataWithBaseURL().data;
        // The page is passed as the message so a failure shows what was loaded.
        assertTrue(page, page.contains("<img src='file:") && page.contains(".gif'"));
        // Page completion is reported by hand, since the shadow web view loads nothing.
        shadowOf(gifDetail.gifView).getWebViewClient().onPageFinished(gifDetail.gifView, "about:blank");
        assertEquals(android.view.View.VISIBLE, gifDetail.gifView.getVisibility());
        // A down event at (1, 1) is what starts the viewer.
        shadowOf(gifDetail.gifView).getOnTouchListener().onTouch(gifDetail.gifView,
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent gifIntent = shadowOf(gifDetail).getNextStartedActivity();
        assertTrue(gifIntent.getBooleanExtra("isGif", false));
        ImageViewerActivity gifViewer = Robolectric.buildActivity(ImageViewerActivity.class, gifIntent).setup().get();
        // The viewer loads the same page the detail screen built.
        assertEquals(page, shadowOf(gifViewer.gifView).getLastLoadDataWithBaseURL().data);
        shadowOf(gifViewer.gifView).getWebViewClient().onPageFinished(gifViewer.gifView, "about:blank");
        assertEquals(android.view.View.GONE, gifViewer.loadingLayout.getVisibility());
        assertEquals(android.view.View.VISIBLE, gifViewer.gifView.getVisibility());
        // ISO-8859-1 maps each byte to one char, so the file's header reads as text; GIF89a is the
        // GIF format's signature.
        assertTrue(new String(java.nio.file.Files.readAllBytes(save(gifViewer,
                gifIntent.getStringExtra("UserName") + ".gif").toPath()), "ISO-8859-1").startsWith("GIF89a"));
    }

    /** Saves the viewer's picture with the toolbar's button and returns the file it wrote. */
    private File save(ImageViewerActivity viewer, String name) {
        // Cleared so the await below matches only this save's toast.
        ShadowToast.reset();
        TextView button = viewer.findViewById(R.id.toolbar_save);
        assertEquals(app.getString(R.string.save), button.getText().toString());
        button.performClick();
        StandIn.await("saved", () -> app.getString(R.string.saveImgSuccess).equals(ShadowToast.getTextOfLatestToast()));
        // The saved file sits in a folder under the external storage's DCIM directory, named by
        // the caller, extension included.
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/MiFriendsHub/" + name);
        // length is 0 for a missing file too, so this checks both presence and content.
        assertTrue(saved.getPath(), saved.length() > 0);
        return saved;
    }

    /** Taps a toolbar button after checking that it shows with its word. */
    private static void tap(Activity screen, int id, int word) {
        // The button is a ViewGroup whose first child is its label.
        android.view.ViewGroup button = screen.findViewById(id);
        assertEquals(screen.getString(word), ((TextView) button.getChildAt(0)).getText().toString());
        StandIn.tap(button);
    }

    /**
     * root may be a row such as commonItemView, not only an activity.
     */
    static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The status as the timeline holds it: read through the app's own adapter. */
    private Microblog sinaStatus(String id) throws Exception {
        Bundle args = new Bundle();
        args.putString("id", id);
        // The adapter fetches the status from the server by id, the same way the timeline reads
        // it.
        return app.getSinaAdapter().loadMicroblog(args);
    }

    private Microblog qweiboStatus(String id) throws Exception {
        Bundle args = new Bundle();
        args.putString("id", id);
        // Unlike the other networks, this load also asks for JSON.
        args.putString("format", "json");
        return app.getQweiboAdapter().loadMicroblog(args);
    }

    private Microblog twitterStatus(String id) throws Exception {
        Bundle args = new Bundle();
        args.putString("id", id);
        return app.getTwitterAdapter().loadMicroblog(args);
    }

    /** Opens the detail screen with the extras the timeline puts in. */
    static <T extends Activity> T open(Class<T> type, Microblog status, String accountType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // The status is wrapped in StatusData under weiboinfo, next to the account type.
        intent.putExtra("weiboinfo", new StatusData(status));
        intent.putExtra("accountType", accountType);
        // setup runs the screen through create, start and resume, so its views exist on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Clicks an entry in the latest dialog's list; the position's meaning depends on the menu that
     * dialog shows.
     */
    private static void menuChoice(int position) {
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_listview))
                .performItemClick(null, position, 0);
    }

    private Model.User signInSina() {
        // Unlike signIn(network, official, ...), this adds the official user through the
        // three-argument addUser.
        server.addUser("sina", "1234567890", "hub_official");
        Model.User bob = server.addUser("sina", "bob");
        server.signInAs("sina", "bob");
        signIn(SinaAuthActivity.class, SelectSinaFriendsActivity.class);
        return bob;
    }

    /**
     * Opens the compose screen the detail screen started with the request code, sends the text
     * and hands its result back to the detail screen.
     */
    private static void compose(Activity detail, int requestCode, String text) {
        // Pops the next recorded start, so each call consumes one launch; the request code tells
        // which button started it.
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        UpdateStatusActivity update = Robolectric.buildActivity(UpdateStatusActivity.class, started.intent)
                .setup().get();
        update.statusEditText.setText(text);
        update.statusView.sendButton.performClick();
        StandIn.await("sent", update::isFinishing);
        // The two activities are built separately, so the compose screen's result code and intent
        // are delivered to the detail screen by hand.
        shadowOf(detail).receiveResult(started.intent, shadowOf(update).getResultCode(),
                shadowOf(update).getResultIntent());
    }

    /**
     * Compares by identity, so it finds comments linked to this exact Model.Status object; order
     * is the server's.
     */
    private List<Model.Status> comments(Model.Status status) {
        List<Model.Status> list = new ArrayList<Model.Status>();
        for (Model.Status s : server.statuses()) {
            if (s.commentOn == status) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * Scans statuses of all networks, so the network must match as well as the id.
     */
    private Model.Status status(String network, String id) {
        for (Model.Status s : server.statuses()) {
            if (s.network.equals(network) && s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    /**
     * Keeps overwriting on each match, so the last call to the path wins; null when none was made.
     */
    private Map<String, String> last(String network, String path) {
        Map<String, String> found = null;
        for (StandInServer.Call call : server.calls()) {
            if (call.network.equals(network) && call.path.equals(path)) {
                found = call.params;
            }
        }
        return found;
    }

    /** Signs bob in to the network, with its official account when it has one, and returns him. */
    private Model.User signIn(String network, String official, Class<? extends Activity> authScreen,
            Class<? extends Activity> profileScreen) {
        // Networks without an official account pass null and skip it.
        if (official != null) {
            server.addUser(network, official);
        }
        Model.User bob = server.addUser(network, "bob");
        server.signInAs(network, "bob");
        // bob is signed in on the server before the auth screen runs.
        signIn(authScreen, profileScreen);
        return bob;
    }

    private void signIn(Class<? extends Activity> authScreen, Class<? extends Activity> profileScreen) {
        // setup runs the auth screen, which then leads to the friend-selection screen opened next.
        Robolectric.buildActivity(authScreen, new Intent(app, authScreen)).setup();
        StandIn.open(profileScreen);
        // The bind screen starting marks the sign-in as finished.
        StandIn.awaitStarted(ZteMultiBindActivity.class);
    }
}
