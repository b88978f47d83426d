/*
 * Covers the notice tab against the StandInServer, with RemindUnreadService polling unread counts
 * for the tab badge. The main test signs in Sina and Facebook accounts and seeds a mention, a
 * comment, a direct message and a Facebook comment. It then waits for the badge and walks the four
 * sub-tabs. Last, it checks that reading sent set_count for mention_status, cmt and dm, and that
 * the next poll hides the badge. The service is woken by notifyAll on its own monitor, and the
 * finally block destroys it and wakes it once more.
 */
package com.talletia.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.talletia.framework.AppStart;
import com.talletia.framework.ContactsSupport;
import com.talletia.framework.StandIn;
import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.R;
import com.talletia.hub.adapter.facebook.json.SnsNotification;
import com.talletia.hub.service.RemindUnreadService;
import com.talletia.stubs.server.Model;
import com.talletia.stubs.server.StandInServer;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The notice tab: @me, comments and direct messages of a Sina account, the comments of a Tencent
 * one and the Facebook notifications of a Facebook one; the unread badge the polling service
 * shows, cleared once the lists have been read.
 */
@RunWith(ZteTestRunner.class)
public class NoticeFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() {
        ContactsSupport.install();
        server = StandIn.server();
        // Written before any activity is built, so the screens read
        // is_network_prompt_again_from_app as false.
        RuntimeEnvironment.getApplication().getSharedPreferences("zte_social_club_session", 0).edit()
                .putBoolean("is_network_prompt_again_from_app", false).commit();
    }

    @Test
    public void lists_show_mentions_comments_messages_and_notifications_and_reading_clears_the_badge() {
        Model.User bob = HomeFragmentTest.signIn(server, "sina", "bob");
        Model.User bobFb = UserProfileActivity2Test.signIn(server, "facebook", "bobfb");
        Model.User alice = server.addUser("sina", "alice");
        Model.User aliceFb = server.addUser("facebook", "alicefb");
        // The @bob in the text is what makes this status a mention for the Sina account.
        server.post(alice, "hi @bob");
        server.post(alice, "nice post").commentOn = server.post(bob, "my post");
        server.message(alice, bob, "psst");
        server.post(aliceFb, "great").commentOn = server.post(bobFb, "fb post");

        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        View badge = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1)
                .findViewById(R.id.tab_badge);
        ServiceController<RemindUnreadService> service = Robolectric.buildService(RemindUnreadService.class,
                new Intent(main, RemindUnreadService.class));
        // The service must be created before startCommand, which passes flags 0 and start id 1.
        service.create().startCommand(0, 1);
        // The try makes sure the service is destroyed and woken even when an await fails.
        try {
            StandIn.await("badge", () -> badge.getVisibility() == View.VISIBLE);

            ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("notice");
            NoticeFragment notice = (NoticeFragment) main.getSupportFragmentManager().findFragmentByTag("notice");
            // Each list is compared as a whole, so an extra or missing item fails as well as a
            // wrong text.
            StandIn.await("mentions", () -> HomeFragmentTest.texts(notice.atList).equals(List.of("hi @bob")));
            StandIn.tap(notice.getView().findViewById(R.id.comment_tab));
            StandIn.await("comments", () -> HomeFragmentTest.texts(notice.commentList).equals(List.of("nice post")));
            StandIn.tap(notice.getView().findViewById(R.id.message_tab));
            StandIn.await("messages", () -> HomeFragmentTest.texts(notice.messageList).equals(List.of("psst")));
            // A tap on the conversation opens it.
            ListView messages = (ListView) ((ViewGroup) notice.getView().findViewById(R.id.notice_content))
                    .getChildAt(2).findViewById(R.id.blogList);
            int row = messages.getHeaderViewsCount();
            messages.performItemClick(messages.getAdapter().getView(row, null, messages), row, row);
            Intent chat = StandIn.awaitStarted(ZteDirectMessageActivity.class);
            // The conversation intent carries the sender's id, and the opened screen titles itself
            // with her name.
            assertEquals(alice.id, chat.getStringExtra("userId"));
            ZteDirectMessageActivity dm = Robolectric.buildActivity(ZteDirectMessageActivity.class, chat).setup().get();
            assertEquals("alice", ((TextView) dm.findViewById(R.id.titlebar_text)).getText().toString());
            StandIn.tap(notice.getView().findViewById(R.id.notification_tab));
            ListView notifications = (ListView) ((ViewGroup) notice.getView().findViewById(R.id.notice_content))
                    .getChildAt(3).findViewById(R.id.blogList);
            // The notifications adapter holds two items, with the comment notice at index 1. Item
            // 0 is not checked.
            StandIn.await("notifications", () -> notifications.getAdapter().getCount() == 2);
            assertEquals("alicefb commented on your post.",
                    ((SnsNotification) notifications.getAdapter().getItem(1)).titleText);

            // Three distinct set_count types means each of the three lists reported itself as
            // read.
            StandIn.await("read", () -> setCounts().size() == 3);
            assertTrue(setCounts().containsAll(List.of("mention_status", "cmt", "dm")));
            // The next poll finds nothing unread.
            synchronized (service.get()) {
                service.get().notifyAll();
            }
            StandIn.await("badge cleared", () -> badge.getVisibility() == View.GONE);
        } finally {
            service.destroy();
            // This last notifyAll comes after destroy and releases any thread still waiting on the
            // service's monitor.
            synchronized (service.get()) {
                service.get().notifyAll();
            }
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void comments_list_shows_a_tencent_comment() throws Exception {
        Model.User dave = HomeFragmentTest.signIn(server, "qweibo", "dave");
        // Erin's comment on dave's tweet is the only comment the list should show.
        server.post(server.addUser("qweibo", "erin"), "well said").commentOn = server.post(dave, "my tweet");

        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("notice");
        NoticeFragment notice = (NoticeFragment) main.getSupportFragmentManager().findFragmentByTag("notice");
        notice.getView().findViewById(R.id.comment_tab).performClick();
        StandIn.await("comments", () -> HomeFragmentTest.texts(notice.commentList).equals(List.of("well said")));
        AppStart.screenshot(main, "notice-qweibo-comments");
    }

    private List<String> setCounts() {
        // Keeps only the server's recorded set_count calls and returns their distinct type
        // parameters in first-seen order.
        return server.calls().stream().filter(c -> c.path.equals("2/remind/set_count.json"))
                .map(c -> c.get("type")).distinct().collect(Collectors.toList());
    }
}
