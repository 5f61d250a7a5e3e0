/*
 * Opens a chat from a friend's profile screen and checks the kit's ConversationActivity. The title
 * shows the nickname, the friend's unread count drops to zero, and text typed into the kit's input
 * row goes to that friend as a TextMessage. lastChildRow finds the input row by its position in
 * the fragment's view.
 */
package com.dordedex.luson.breo.ui.activitys.friend;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.network.bean.response.FriendResponseBean;
import com.dordedex.luson.breo.rongcloud.DemoContext;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import static com.dordedex.luson.breo.rongcloud.FriendsFixture.lastSent;
import static com.dordedex.luson.breo.rongcloud.FriendsFixture.openNext;
import static com.dordedex.luson.breo.rongcloud.FriendsFixture.signIn;
import static com.dordedex.luson.breo.rongcloud.FriendsFixture.storeFriend;
import static org.junit.Assert.assertEquals;

public class ConversationActivityTest extends AppTestCase {

    @Test
    public void chatFromTheProfileShowsTheTitleClearsUnreadAndSends() {
        signIn("cm");
        // Seeded with an unread count of 4, so that a zero afterwards shows the chat cleared it.
        FriendResponseBean cara = storeFriend("cara", "Cara", 4);
        Intent profile = new Intent().putExtra(FriendInfoActivity.FRIEND_INFO_KEY, cara)
                .putExtra(FriendInfoActivity.IS_FRIEND_KEY, true);
        Robolectric.buildActivity(FriendInfoActivity.class, profile).setup().get()
                .findViewById(R.id.btnChat).performClick();

        ConversationActivity chat = openNext(ConversationActivity.class);
        // The title uses the stored nickname, not the user id.
        assertEquals("Cara", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(0, DemoContext.getInstance().getFriendResponseBean("cara").getUnRead());

        // The count is taken before sending, so the wait below detects exactly one new message.
        int before = RongIMClient.getSentMessages().size();
        // In the input row, child 0 is the text box and child 1 is the send button.
        ViewGroup input = lastChildRow(chat);
        ((EditText) input.getChildAt(0)).setText("hello Cara");
        ((Button) input.getChildAt(1)).performClick();
        waitUntil("sent", () -> RongIMClient.getSentMessages().size() == before + 1);
        assertEquals("cara", lastSent().getTargetId());
        assertEquals("hello Cara", ((TextMessage) lastSent().getContent()).getContent());
    }

    /** The kit's input row, under the message list and the plugin bar. */
    private static ViewGroup lastChildRow(ConversationActivity chat) {
        // The kit's conversation fragment is looked up by its container id; its root holds the
        // message list, the plugin bar and the input row.
        ViewGroup kit = (ViewGroup) chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
        // Relies on the input row being the last child; a change to the kit's layout order would
        // break this lookup.
        return (ViewGroup) kit.getChildAt(kit.getChildCount() - 1);
    }
}
