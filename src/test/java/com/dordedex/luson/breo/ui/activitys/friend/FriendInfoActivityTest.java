/*
 * Checks that confirming a delete on a friend's profile reaches every side. A TextMessage with
 * extra "1002" goes to the friend over the IM, the backend friendship is removed, the friend
 * leaves the DemoContext cache, and the screen closes.
 */
package com.dordedex.luson.breo.ui.activitys.friend;

import android.content.Intent;
import android.widget.TextView;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.network.bean.response.FriendResponseBean;
import com.dordedex.luson.breo.rongcloud.DemoContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import io.rong.message.TextMessage;

import static com.dordedex.luson.breo.rongcloud.FriendsFixture.lastSent;
import static com.dordedex.luson.breo.rongcloud.FriendsFixture.signIn;
import static com.dordedex.luson.breo.rongcloud.FriendsFixture.storeFriend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class FriendInfoActivityTest extends AppTestCase {

    @Test
    public void deleteSendsTheImCommandThenDeletesAtTheServer() {
        signIn("dm");
        FriendResponseBean dan = storeFriend("dan", "Dan", 0);
        // The friendship must exist at the backend first, so that its removal can be observed.
        backend().addFriends("dm", "dan");
        Intent intent = new Intent().putExtra(FriendInfoActivity.FRIEND_INFO_KEY, dan)
                .putExtra(FriendInfoActivity.IS_FRIEND_KEY, true);
        FriendInfoActivity profile = Robolectric.buildActivity(FriendInfoActivity.class, intent).setup().get();
        // The profile shows the nickname passed in the bean.
        assertEquals("Dan", ((TextView) profile.findViewById(R.id.tvNickName)).getText().toString());

        profile.findViewById(R.id.btnDeleteFriend).performClick();
        // Deletion happens only after the confirm dialog's positive button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // The delete is asynchronous; the checks run only after the screen finishes.
        waitUntil("closed", profile::isFinishing);
        assertEquals("dan", lastSent().getTargetId());
        // The IM command is a TextMessage addressed to the friend, with extra "1002".
        assertEquals("1002", ((TextMessage) lastSent().getContent()).getExtra());
        assertFalse(backend().areFriends("dm", "dan"));
        assertNull(DemoContext.getInstance().getFriendResponseBean("dan"));
    }
}
