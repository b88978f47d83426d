/*
 * Drives the profile editor end to end against the StandInServer. Each test signs a user in, opens
 * that user's own profile and taps the profile bar's icon to reach EditUserProfileActivity. It
 * then fills the rows of detail_info_section through the field helper and taps save. Finally it
 * reads the saved values back from the server's user model. The Qweibo editor shows two rows
 * (nick, introduction) and the Twitter one four (nick, introduction, url, location), so field
 * indexes depend on the network.
 */
package com.talletia.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.talletia.framework.ContactsSupport;
import com.talletia.framework.StandIn;
import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.Qweibo.view.activity.QweiboAuthActivity;
import com.talletia.hub.Qweibo.view.activity.SelectQweiboFriendsActivity;
import com.talletia.hub.R;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.view.activity.ZteMultiBindActivity;
import com.talletia.stubs.server.Model;
import com.talletia.stubs.server.StandInServer;

/** Editing the own Qweibo or Twitter profile from the own profile bar's icon. */
@RunWith(ZteTestRunner.class)
public class EditUserProfileActivityTest {

    /**
     * Created fresh in setUp for each test. The tests add users to it and read the saved nick,
     * description and location straight from its models.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        ContactsSupport.install();
        server = StandIn.server();
    }

    @Test
    public void own_qweibo_icon_opens_the_editor_which_saves_nick_and_introduction() {
        // Qweibo sign-in needs the MiFriendsHub user in place first, as HomeFragmentTest.signIn
        // also adds it before signing in.
        server.addUser("qweibo", "MiFriendsHub");
        Model.User bob = server.addUser("qweibo", "bob");
        bob.description = "old";
        server.signInAs("qweibo", "bob");
        // Sign-in runs in order: set up the auth activity, open friend selection, then wait for
        // ZteMultiBindActivity to start before the profile is opened.
        Robolectric.buildActivity(QweiboAuthActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QweiboAuthActivity.class)).setup();
        StandIn.open(SelectQweiboFriendsActivity.class);
        StandIn.awaitStarted(ZteMultiBindActivity.class);

        // accountType and userId name the signed-in user, so this is the own profile whose icon
        // leads to the editor.
        Intent own = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity2.class);
        own.putExtra("accountType", "qweibo");
        own.putExtra("userId", "bob");
        UserProfileActivity2 profile = Robolectric.buildActivity(UserProfileActivity2.class, own).setup().get();
        StandIn.tap(profile.findViewById(R.id.profileBar).findViewById(R.id.icon));
        EditUserProfileActivity edit = StandIn.open(EditUserProfileActivity.class).get();

        ViewGroup fields = (LinearLayout) edit.findViewById(R.id.detail_info_section);
        // The rows fill in asynchronously. Waiting for exactly two keeps the indexed reads below
        // from reaching rows that do not exist yet.
        StandIn.await("fields", () -> fields.getChildCount() == 2);
        assertEquals("old", field(fields, 1).getText().toString());
        field(fields, 0).setText("Bobby");
        field(fields, 1).setText("new");
        StandIn.tap(edit.findViewById(R.id.topbar_save));
        // The editor finishing is the sign that the save went through. Only after that are bob's
        // nick and description read from the server model.
        StandIn.await("saved", edit::isFinishing);
        assertEquals("Bobby", bob.nick);
        assertEquals("new", bob.description);
    }

    @Test
    public void own_twitter_icon_opens_the_editor_which_refuses_a_bad_url_then_saves() {
        // UserProfileActivity2Test.signIn performs the Twitter sign-in that the Qweibo test above
        // spells out step by step.
        Model.User carol = UserProfileActivity2Test.signIn(server, "twitter", "carol");
        carol.description = "old";
        UserProfileActivity2 profile = UserProfileActivity2Test.open("twitter", carol.id);
        StandIn.tap(profile.findViewById(R.id.profileBar).findViewById(R.id.icon));
        EditUserProfileActivity edit = StandIn.open(EditUserProfileActivity.class).get();

        ViewGroup fields = (LinearLayout) edit.findViewById(R.id.detail_info_section);
        StandIn.await("fields", () -> fields.getChildCount() == 4);
        assertEquals("old", field(fields, 1).getText().toString());
        field(fields, 0).setText("Caroline");
        field(fields, 1).setText("new");
        // An invalid URL in the third row must block the save: the latest toast is
        // url_format_error and the editor stays open.
        field(fields, 2).setText("not a url");
        field(fields, 3).setText("Paris");
        StandIn.tap(edit.findViewById(R.id.topbar_save));
        assertEquals(edit.getString(R.string.url_format_error), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // Clearing the URL lets the same save pass, so an empty URL is accepted where malformed
        // text is not.
        field(fields, 2).setText("");
        StandIn.tap(edit.findViewById(R.id.topbar_save));
        StandIn.await("saved", edit::isFinishing);
        assertEquals("Caroline", carol.nick);
        assertEquals("new", carol.description);
        assertEquals("Paris", carol.location);
        // The new nick must also reach ZteApp.twitterSyncParamsManager's user name, not only the
        // server's user model.
        assertEquals("Caroline", ZteApp.twitterSyncParamsManager.getUserName());
    }

    /**
     * Returns the item_content EditText of the row at the index. The index must stay below the
     * awaited child count, or getChildAt returns null and the call throws.
     */
    private static EditText field(ViewGroup fields, int index) {
        return (EditText) fields.getChildAt(index).findViewById(R.id.item_content);
    }
}
