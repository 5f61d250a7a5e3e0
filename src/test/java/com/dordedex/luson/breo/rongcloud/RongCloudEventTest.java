/*
 * Drives the IM event handling with messages pushed as if from the server: a signed-in user with a
 * stored friend receives either a removal command or a mix of messages. The tests then wait for
 * the asynchronous handling to show in DemoContext's friend records and in the latest toast.
 */
package com.dordedex.luson.breo.rongcloud;

import com.dordedex.luson.breo.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import io.rong.voipkit.message.VoIPCallMessage;

import static com.dordedex.luson.breo.rongcloud.FriendsFixture.signIn;
import static com.dordedex.luson.breo.rongcloud.FriendsFixture.storeFriend;
import static org.junit.Assert.assertEquals;

public class RongCloudEventTest extends AppTestCase {
    private static final Conversation.ConversationType PRIVATE = Conversation.ConversationType.PRIVATE;

    @Test
    public void aDeleteCommandRemovesTheSender() {
        signIn("em");
        storeFriend("eli", "Eli", 0);
        TextMessage delete = TextMessage.obtain("Delete");
        // With the text "Delete" and this extra, the message is handled as a command rather than
        // as chat: the sender's friend record is removed and a toast reports it.
        delete.setExtra("1002");
        RongIMClient.serverPushMessage(PRIVATE, "eli", delete);
        waitUntil("eli removed", () -> DemoContext.getInstance().getFriendResponseBean("eli") == null);
        assertEquals("eli removed you from their friends", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyAFriendsNonCallMessagesCountAsUnread() {
        signIn("em");
        storeFriend("eve", "Eve", 0);
        RongIMClient.serverPushMessage(PRIVATE, "eve", new VoIPCallMessage());
        RongIMClient.serverPushMessage(PRIVATE, "stranger", TextMessage.obtain("hi"));
        RongIMClient.serverPushMessage(PRIVATE, "eve", TextMessage.obtain("hi"));
        waitUntil("eve's message", () -> DemoContext.getInstance().getFriendResponseBean("eve").getUnRead() > 0);
        // An exact count of 1 shows that neither the friend's call message nor the text from a
        // sender outside the friend list added to the unread figure.
        assertEquals(1, DemoContext.getInstance().getFriendResponseBean("eve").getUnRead());
    }
}
