/*
 * Tests the Group tab's friend list in MainActivity. openGroupTab clicks the tab and sets the
 * activity and the list into fields each time it is called. Friends come either from the local
 * store, seeded by storeFriend with an unread count, or from the backend after a login. Rows are
 * read by asking the adapter for a fresh view. Messages pushed through RongIMClient and four
 * broadcast actions make the list refresh, and clicking a row opens the conversation.
 */
package com.dordedex.luson.breo.ui.fragments.group;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.ui.activitys.common.LoginActivity;
import com.dordedex.luson.breo.ui.activitys.friend.ConversationActivity;
import com.dordedex.luson.breo.util.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import static com.dordedex.luson.breo.rongcloud.FriendsFixture.openNext;
import static com.dordedex.luson.breo.rongcloud.FriendsFixture.register;
import static com.dordedex.luson.breo.rongcloud.FriendsFixture.signIn;
import static com.dordedex.luson.breo.rongcloud.FriendsFixture.storeFriend;
import static org.junit.Assert.assertEquals;

public class GroupFragmentTest extends AppTestCase {
    private MainActivity main;
    private ListView list;

    /**
     * The fields are replaced on every call, so after a second MainActivity is built, row and list
     * read from the new one.
     */
    private void openGroupTab(MainActivity activity) {
        main = activity;
        main.findViewById(R.id.rbGroup).performClick();
        // The tab's list is looked up only once it exists, since the tab's view appears after the
        // click's queued work has run.
        waitUntil("group tab", () -> main.findViewById(R.id.lvFriends) != null);
        list = main.findViewById(R.id.lvFriends);
    }

    private void openGroupTabWithStoredFriends() {
        signIn("gm");
        storeFriend("gina", "Gina", 0);
        // The third argument is the unread count; 0 hides the badge, as
        // listsFriendsCountsAnIncomingMessageAndOpensTheChat checks.
        storeFriend("gus", "Gus", 2);
        openGroupTab(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void afterLoginListsTheServersFriendsAndKeepsThemWhenRefused() {
        backend().addUser("13900000061", "secret", "Max", "0");
        // One friend is stored locally with 2 unread and one is only registered. The list after
        // login shows the server's two friends, with the stored unread count kept for the first.
        storeFriend("13900000062", "Fay", 2);
        register("13900000063", "Fox");
        backend().addFriends("13900000061", "13900000062");
        backend().addFriends("13900000061", "13900000063");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText("13900000061");
        ((EditText) login.findViewById(R.id.etNickname)).setText("secret");
        login.findViewById(R.id.btLogin).performClick();
        openGroupTab(next(MainActivity.class));
        // Waits until the adapter holds the server's two friends.
        waitUntil("the server's friends", () -> list.getAdapter().getCount() == 2);
        assertEquals("Fay", row(0, R.id.tvNickName).getText().toString());
        assertEquals("2", row(0, R.id.tvUnRead).getText().toString());
        assertEquals("Fox", row(1, R.id.tvNickName).getText().toString());

        UserUpBean user = UserUtil.getInstance().getUserUpBean(main);
        // The expired token makes the next friend query fail.
        user.setAccessToken("expired");
        UserUtil.getInstance().setUserUpBean(main, user);
        openGroupTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The refusal shows only in the log, so the test waits for that message before checking
        // the list.
        waitUntil("the refusal", () -> ShadowLog.getLogsForTag("Breo").stream()
                .anyMatch(log -> log.msg.startsWith("queryFriendList failed")));
        // After the failed query, the list still shows the two friends it had.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void listsFriendsCountsAnIncomingMessageAndOpensTheChat() {
        openGroupTabWithStoredFriends();
        assertEquals("Gina", row(0, R.id.tvNickName).getText().toString());
        assertEquals(View.GONE, row(0, R.id.tvUnRead).getVisibility());
        assertEquals("2", row(1, R.id.tvUnRead).getText().toString());

        // A private message pushed from gina raises her unread count from hidden to 1.
        RongIMClient.serverPushMessage(Conversation.ConversationType.PRIVATE, "gina", TextMessage.obtain("hi"));
        waitUntil("unread shown", () -> row(0, R.id.tvUnRead).getVisibility() == View.VISIBLE);
        assertEquals("1", row(0, R.id.tvUnRead).getText().toString());

        // Row 0 is clicked with a null view; the started ConversationActivity shows that friend's
        // nickname as its title.
        list.performItemClick(null, 0, 0);
        ConversationActivity chat = openNext(ConversationActivity.class);
        assertEquals("Gina", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void refreshesOnEachFriendAndMessageBroadcast() {
        openGroupTabWithStoredFriends();
        String[] actions = {"comm.breo.luson.groupaddfriend", "comm.example.app.groupaddfriend",
                "com.dordedex.luson.groupmsg", "com.example.app.groupmsg"};
        for (int i = 0; i < actions.length; i++) {
            storeFriend("gnew" + i, "New " + i, 0);
            main.sendBroadcast(new Intent(actions[i]));
            // Two friends are stored at the start and each round adds one, so after round i the
            // list holds 3 + i rows. The copy into a final local lets the lambda capture it.
            final int count = 3 + i;
            waitUntil(actions[i], () -> list.getAdapter().getCount() == count);
        }
    }

    private TextView row(int position, int id) {
        // getView with a null convertView builds a new row, so reads reflect the adapter's current
        // data even for rows not laid out.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }
}
