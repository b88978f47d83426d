package com.talletia.main.view.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.talletia.framework.ContactsSupport;
import com.talletia.framework.StandIn;
import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.R;
import com.talletia.stubs.server.Model;
import com.talletia.stubs.server.StandInServer;

/** The follows and followers lists of a user, paged 50 at a time from the stand-in. */
@RunWith(ZteTestRunner.class)
public class ZteSocialFriendsActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        ContactsSupport.install();
        server = StandIn.server();
        UserProfileActivity2Test.signInSina(server, "bob");
    }

    @Test
    public void follows_page_until_the_end_and_followers_list() {
        Model.User alice = server.addUser("sina", "alice");
        for (int i = 0; i < 55; i++) {
            alice.following.add(server.addUser("sina", "f" + i).id);
        }
        server.user("sina", "bob").following.add(alice.id);

        ZteSocialFriendsActivity follows = open(alice, "follow");
        StandIn.await("first page", () -> follows.friends.size() == 50);
        follows.getMoreView.performClick();
        StandIn.await("second page", () -> follows.friends.size() == 55);
        assertEquals("f54", follows.friends.get(54).name);
        follows.getMoreView.performClick();
        StandIn.await("end", () -> follows.getString(R.string.no_data).equals(follows.getMoreView.getText().toString()));
        assertEquals(55, follows.friends.size());

        ZteSocialFriendsActivity followers = open(alice, "follower");
        StandIn.await("followers", () -> followers.friends.size() == 1);
        assertEquals("bob", followers.friends.get(0).name);
    }

    /** Opens the list as the profile bar's follow and follower rows do. */
    private static ZteSocialFriendsActivity open(Model.User user, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZteSocialFriendsActivity.class);
        intent.putExtra("nativeContactName", user.name);
        intent.putExtra("ftype", type);
        intent.putExtra("title", type);
        intent.putExtra("userid", user.id);
        intent.putExtra("accountType", "sina");
        return Robolectric.buildActivity(ZteSocialFriendsActivity.class, intent).setup().get();
    }
}
