/*
 * Checks the Netease error checker and status parser on literal replies, with no server. errorOf
 * runs ErrorChecker.checkError and returns the AdapterException it throws. The token test hands
 * that exception to NeteaseMblogAdapter.showError and reads the started sign-in intent from the
 * application shadow. The parser tests check where retweet texts, reply texts and 126.fm picture
 * links end up on each Microblog.
 */
package com.talletia.hub.adapter.mblog.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.adapter.mblog.netease.NeteaseMblogAdapter;
import com.talletia.hub.netease.view.activity.NeteaseAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(ZteTestRunner.class)
public class NeteaseParsersTest {

    /** A list reply is a top-level array, and passes like an object without "error". */
    @Test
    public void repliesWithoutErrorPass() throws Exception {
        // The array's element has an error key, yet checkError must not throw for a top-level
        // array.
        ErrorChecker.checkError("[{\"error\":\"not an error here\"}]");
        // An object reply without an error key must also pass.
        ErrorChecker.checkError("{\"id\":\"1\"}");
    }

    /** A message_code holding token_invalid becomes 11401, whatever error_code says, and opens sign-in. */
    @Test
    public void tokenInvalidBecomes11401AndOpensSignIn() throws Exception {
        // error_code says 401 while message_code contains token_invalid, and the code expected is
        // 11401, not 401.
        AdapterException error = errorOf("{\"error\":\"Unauthorized\",\"message_code\":\"user_token_invalid\","
                + "\"error_code\":\"401\"}");
        assertEquals(11401, error.getErrorCode());
        // A null activity is passed, so only the started intent is checked.
        new NeteaseMblogAdapter().showError(error, null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NeteaseAuthActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("token_expire", false));
    }

    /** Any other error carries its error_code. */
    @Test
    public void otherErrorsCarryTheirErrorCode() {
        // A message_code without token_invalid leaves the numeric error_code, 403.
        assertEquals(403, errorOf("{\"error\":\"Forbidden\",\"message_code\":\"no_right\",\"error_code\":\"403\"}")
                .getErrorCode());
    }

    /** A retweet quotes the root status's text, a reply the text it answers. */
    @Test
    public void retweetAndReplyQuoteTheirTexts() throws Exception {
        // The RETWEET status is expected to quote root_in_reply_to_status_text, not
        // in_reply_to_status_text; the REPLY status quotes in_reply_to_status_text.
        List<Microblog> list = StatusParser.parseStatuses("[{\"id\":\"1\",\"flag\":\"RETWEET\",\"text\":\"mine\","
                + "\"root_in_reply_to_status_text\":\"root\",\"in_reply_to_status_text\":\"middle\","
                + "\"created_at\":\"Tue Mar 01 08:00:00 +0800 2011\"},{\"id\":\"2\",\"flag\":\"REPLY\",\"text\":\"answer\","
                + "\"in_reply_to_status_text\":\"question\",\"created_at\":\"Tue Mar 01 08:00:00 +0800 2011\"}]");
        assertEquals("mine", list.get(0).text);
        assertEquals("root", list.get(0).retweetedPost.text);
        assertEquals("question", list.get(1).retweetedPost.text);
        // That created_at is 1298937600 seconds since the epoch once the +0800 offset is taken
        // off, so 1298937600000 ms.
        assertEquals(1298937600000L, list.get(1).createdTime);
    }

    /** A 126.fm picture link, leading or trailing, leaves the text for a thumbnail URL. */
    @Test
    public void pictureLinkMovesIntoThumbnailUrl() throws Exception {
        List<Microblog> list = StatusParser.parseStatuses("[{\"id\":\"1\",\"flag\":\"NORMAL\","
                + "\"text\":\"http://126.fm/abc hello\",\"created_at\":\"Tue Mar 01 08:00:00 +0800 2011\"},"
                + "{\"id\":\"2\",\"flag\":\"NORMAL\",\"text\":\"hi there http://126.fm/xyz\","
                + "\"created_at\":\"Tue Mar 01 08:00:00 +0800 2011\"},"
                + "{\"id\":\"3\",\"flag\":\"NORMAL\",\"text\":\"see http://126.fm/mid here\","
                + "\"created_at\":\"Tue Mar 01 08:00:00 +0800 2011\"}]");
        // The leading link and the space after it are removed, leaving hello. The link goes into
        // location, percent-encoded as the url parameter of an image URL with w=128 and h=128.
        assertEquals("hello", list.get(0).text);
        assertEquals("http://oimagec1.ydstatic.com/image?w=128&h=128&url=http%3A%2F%2F126.fm%2Fabc", list.get(0).location);
        assertEquals("hi there", list.get(1).text);
        assertEquals("http://oimagec1.ydstatic.com/image?w=128&h=128&url=http%3A%2F%2F126.fm%2Fxyz", list.get(1).location);
        // A link in the middle ends at the next space; the words after it stay in the text.
        assertEquals("see here", list.get(2).text);
        assertEquals("http://oimagec1.ydstatic.com/image?w=128&h=128&url=http%3A%2F%2F126.fm%2Fmid", list.get(2).location);
    }

    private static AdapterException errorOf(String reply) {
        try {
            ErrorChecker.checkError(reply);
        } catch (AdapterException e) {
            return e;
        }
        // fail always throws, so the return below only satisfies the compiler.
        fail("no error");
        return null;
    }
}
