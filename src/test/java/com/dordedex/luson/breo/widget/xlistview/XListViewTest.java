/*
 * Checks, under Robolectric, that tapping a row of the friend search list starts an activity whose
 * targetId is the user name that row displays.
 */
package com.dordedex.luson.breo.widget.xlistview;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.network.bean.response.FriendResponseBean;
import com.dordedex.luson.breo.sql.dao.FriendDao;
import com.dordedex.luson.breo.ui.activitys.friend.FriendsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The row an XListView reports: the refresh header is row 0, so FriendsActivity takes the friend at
 * position - 1.
 */
public class XListViewTest extends AppTestCase {

    @Test
    public void tappedRowIsTheFriendShownThere() {
        FriendDao dao = FriendDao.getInstance(RuntimeEnvironment.getApplication());
        // Distinct names make the text in each friend's row differ, so a tap that resolves to a
        // neighbouring friend fails the assertion.
        for (String name : new String[]{"anna", "bob", "carl"}) {
            FriendResponseBean friend = new FriendResponseBean();
            friend.setUsername(name);
            friend.setNickname(name.toUpperCase());
            dao.save(friend);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendsActivity.class)
                .putExtra(FriendsActivity.FRIEND_KEY, FriendsActivity.SEARCH_TYPE);
        // setup() takes the activity through create, start, resume and visible, so the list has
        // laid out its child views before they are read.
        Activity activity = Robolectric.buildActivity(FriendsActivity.class, intent).setup().get();
        XListView list = activity.findViewById(R.id.listAddFriends);

        // getChildAt counts laid-out children from the first visible one. It matches position 2 of
        // performItemClick only while the list is at its top, as it is right after setup.
        String shown = ((TextView) list.getChildAt(2).findViewById(R.id.tvUserName)).getText().toString();
        shadowOf(list).performItemClick(2);
        // Robolectric hands back the intent that the click started, or null if it started none, in
        // which case the next line throws.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(shown, chat.getData().getQueryParameter("targetId"));
    }
}
