/*
 * Checks that FriendsDao and StatusDao write rows, read them back and delete them per network
 * type, keeping one type's rows apart from another's.
 */
package com.talletia.hub.dataaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.Microblog;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

@RunWith(ZteTestRunner.class)
public class CacheDatabaseTest {

    @Test
    public void friendsAreSavedReadBackAndDeletedByType() {
        FriendsDao dao = FriendsDao.getInstance();
        // Two Sina friends, one with a Chinese name, and one Qweibo friend saved in a separate
        // call, so the later checks can show that each type is read and deleted on its own.
        dao.saveFriends(Arrays.asList(friend("sina", "1", "张三", true), friend("sina", "2", "Li Si", false)));
        dao.saveFriends(Arrays.asList(friend("qweibo", "3", "Wang", false)));

        List<FriendItem> sina = dao.loadFriends("sina");
        assertEquals(2, sina.size());
        // The test does not rely on the order loadFriends returns, so the friend with userId 1 is
        // picked out by its id.
        FriendItem first = sina.get(0).userId.equals("1") ? sina.get(0) : sina.get(1);
        assertEquals("张三", first.userName);
        assertTrue(first.followMe);
        // The friend helper never sets pinyin, so the value ZhangSan comes from the DAO working it
        // out from the Chinese userName.
        assertEquals("ZhangSan", first.pinyin);

        // Saving a type again replaces its rows.
        dao.saveFriends(Arrays.asList(friend("sina", "4", "Zhao", false)));
        assertEquals(1, dao.loadFriends("sina").size());

        dao.deleteFriends("sina");
        assertTrue(dao.loadFriends("sina").isEmpty());
        // The Qweibo row outlives the Sina deletion, and its id comes back as the userId 3 it was
        // saved with.
        assertEquals("3", dao.loadFriends("qweibo").get(0).id);
    }

    @Test
    public void statusesAreSavedReadBackAndDeletedByType() {
        StatusDao dao = StatusDao.getInstance();
        Microblog status = new Microblog();
        // queryStatuses takes this id value, twitter, as its first key, with the list name
        // status_list as the second.
        status.id = "twitter";
        status.author = "42";
        status.text = "hello";
        status.createdTime = 1000L;
        dao.saveStatuses(Arrays.asList(status), "status_list");

        List<Microblog> saved = dao.queryStatuses("twitter", "status_list");
        assertEquals(1, saved.size());
        assertEquals("hello", saved.get(0).text);
        assertEquals("42", saved.get(0).author);
        assertTrue(dao.queryStatuses("twitter", "mention_list").isEmpty());

        dao.deleteByType("twitter", "status_list");
        assertTrue(dao.queryStatuses("twitter", "status_list").isEmpty());
    }

    private static FriendItem friend(String snsType, String userId, String userName, boolean followMe) {
        FriendItem item = new FriendItem();
        item.snsType = snsType;
        item.userId = userId;
        item.userName = userName;
        item.followMe = followMe;
        return item;
    }
}
