/*
 * Checks GroupFriendsActivity for Sina. bob, signed in through
 * UserProfileActivity2Test.signInSina, follows alice, carol and dave, and alice and dave form the
 * group Family. The test polls the list and the spinner until their data loads, then switches
 * spinner entries and types into the search box, each time waiting for the list's count to change.
 */
package com.talletia.hub.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.talletia.framework.ContactsSupport;
import com.talletia.framework.StandIn;
import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.R;
import com.talletia.main.view.activity.UserProfileActivity2Test;
import com.talletia.stubs.server.Model;
import com.talletia.stubs.server.StandInServer;

/** Own Sina friends by group, with the letter index and the search box. */
@RunWith(ZteTestRunner.class)
public class GroupFriendsActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        ContactsSupport.install();
        server = StandIn.server();
    }

    @Test
    public void friends_by_group_with_index_and_search() {
        Model.User bob = UserProfileActivity2Test.signInSina(server, "bob");
        Model.User alice = server.addUser("sina", "alice");
        Model.User carol = server.addUser("sina", "carol");
        Model.User dave = server.addUser("sina", "dave");
        bob.following.add(alice.id);
        bob.following.add(carol.id);
        bob.following.add(dave.id);
        // Family holds alice and dave, which leaves carol ungrouped.
        server.addGroup(bob, "Family", alice, dave);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupFriendsActivity.class);
        intent.putExtra("accountType", "sina");
        GroupFriendsActivity groups = Robolectric.buildActivity(GroupFriendsActivity.class, intent).setup().get();
        ListView list = groups.getListView();
        Spinner spinner = (Spinner) groups.findViewById(R.id.titlespinner);
        StandIn.await("friends", () -> list.getAdapter().getCount() == 4);
        // Three entries: all at 0, Family at 1 and not grouped at 2, as the later selections show.
        StandIn.await("groups", () -> spinner.getAdapter().getCount() == 3);
        assertEquals("Family", spinner.getAdapter().getItem(1));

        // refresh rebuilds the letter positions from friendsAdapter; C at position 1 puts carol
        // second, after alice.
        groups.letterListView.refresh(groups.friendsAdapter);
        assertEquals(Integer.valueOf(1), groups.letterListView.getLetterPositions().get("C"));

        spinner.setSelection(1);
        StandIn.await("family", () -> list.getAdapter().getCount() == 2);
        spinner.setSelection(2);
        StandIn.await("not grouped", () -> list.getAdapter().getCount() == 2);
        spinner.setSelection(0);
        StandIn.await("all", () -> list.getAdapter().getCount() == 4);
        ((EditText) groups.findViewById(R.id.searchEdit)).setText("car");
        // "car" matches only carol.
        StandIn.await("search", () -> list.getAdapter().getCount() == 1);
        // The clear button is shown once the search box has text.
        assertTrue(groups.findViewById(R.id.searchTextClear).isShown());
    }
}
