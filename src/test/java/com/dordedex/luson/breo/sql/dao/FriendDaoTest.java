/*
 * Saves two friends through the DAO, then checks lookup by username, keyword search, update,
 * single delete and delete-all, each step working on the rows the previous one left.
 */
package com.dordedex.luson.breo.sql.dao;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.network.bean.response.FriendResponseBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The friend list as the IM and the friend screens keep it: FriendDao over the app's FinalDb.
 */
public class FriendDaoTest extends AppTestCase {

    @Test
    public void friendsAreKeptFoundChangedAndDeleted() {
        FriendDao dao = FriendDao.getInstance(RuntimeEnvironment.getApplication());
        dao.save(friend("anna", "Anna O'Neil", 7));
        dao.save(friend("bob", "Bobby", 9));

        FriendResponseBean anna = dao.findByUserName("anna");
        assertEquals("Anna O'Neil", anna.getNickname());
        assertEquals(7, anna.getId());
        // A username that was never saved gives null.
        assertNull(dao.findByUserName("nobody"));
        // The keyword matches inside the nickname, and the apostrophe in it must not break the
        // search.
        assertEquals(Collections.singletonList("anna"), usernames(dao.findByKeyword("O'Ne")));
        assertEquals(Collections.singletonList("bob"), usernames(dao.findByKeyword("bob")));
        // An empty keyword matches every friend.
        assertEquals(Arrays.asList("anna", "bob"), usernames(dao.findByKeyword("")));

        anna.setNickname("Annie");
        dao.update(anna);
        // findById is given the username here; the changed nickname comes back, and the count of 2
        // below shows that update replaced the row instead of adding one.
        assertEquals("Annie", dao.findById("anna").getNickname());
        assertEquals(2, dao.findAll().size());

        dao.del("anna");
        assertEquals(Collections.singletonList("bob"), usernames(dao.findAll()));
        dao.delAll();
        assertTrue(dao.findAll().isEmpty());
    }

    private static FriendResponseBean friend(String username, String nickname, int id) {
        FriendResponseBean bean = new FriendResponseBean();
        bean.setUsername(username);
        bean.setNickname(nickname);
        bean.setId(id);
        return bean;
    }

    private static List<String> usernames(List<FriendResponseBean> friends) {
        List<String> names = new ArrayList<>();
        for (FriendResponseBean friend : friends) {
            names.add(friend.getUsername());
        }
        // Sorting makes the comparisons independent of the order in which the DAO returns rows.
        Collections.sort(names);
        return names;
    }
}
