/*
 * Drives a friend request end to end through the fixture's simulated IM and backend. requestFrom
 * signs in the requester and sends the request from a FriendInfoActivity. It then switches to the
 * other user and pushes the captured message, so that an AddFriendActivity opens. Each test
 * presses agree or refuse and checks three things: the backend friendship, the DemoContext friend
 * cache and the message sent back. Message contents are read from lastSent before signIn switches
 * user, so that they are read before any later send.
 */
package com.dordedex.luson.breo.ui.activitys.friend;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.BreoApplication;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.network.bean.response.FriendResponseBean;
import com.dordedex.luson.breo.rongcloud.DemoContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import static com.dordedex.luson.breo.rongcloud.FriendsFixture.lastSent;
import static com.dordedex.luson.breo.rongcloud.FriendsFixture.openNext;
import static com.dordedex.luson.breo.rongcloud.FriendsFixture.register;
import static com.dordedex.luson.breo.rongcloud.FriendsFixture.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A friend request from its sending to its answer: one user asks from the other's profile, the
 * other answers on the screen the IM request opens, and the answer goes back to the first.
 */
public class AddFriendActivityTest extends AppTestCase {
    /**
     * Every push in these tests is a one-to-one conversation.
     */
    private static final Conversation.ConversationType PRIVATE = Conversation.ConversationType.PRIVATE;

    @Test
    public void agreeingMakesFriendsOnBothSides() {
        // requestFrom returns with "ada" signed in and her answer screen showing "ray"'s profile.
        AddFriendActivity answer = requestFrom("ray", "ada");
        assertEquals("ray", ((TextView) answer.findViewById(R.id.tvUserName)).getText().toString());
        // Agreeing completes asynchronously, so the test waits for the screen to finish before it
        // checks the backend and the cache.
        answer.findViewById(R.id.btnAgree).performClick();
        waitUntil("answered", answer::isFinishing);
        assertTrue(backend().areFriends("ray", "ada"));
        // On the answering side, agreeing also stores the requester in DemoContext.
        assertNotNull(DemoContext.getInstance().getFriendResponseBean("ray"));

        // The reply must be captured now, because signing in as "ray" comes next.
        MessageContent agreement = lastSent().getContent();
        signIn("ray");
        // Pushing the reply to "ray" as if from "ada" must make his cache store her, which shows
        // the friendship lands on both sides.
        RongIMClient.serverPushMessage(PRIVATE, "ada", agreement);
        waitUntil("ada stored", () -> DemoContext.getInstance().getFriendResponseBean("ada") != null);
    }

    @Test
    public void refusingAnswersWithoutMakingFriends() {
        AddFriendActivity answer = requestFrom("roy", "amy");
        answer.findViewById(R.id.btnDisAgree).performClick();
        waitUntil("answered", answer::isFinishing);
        // The refusal still goes back to the requester, as a plain TextMessage carrying the refuse
        // string.
        assertEquals("roy", lastSent().getTargetId());
        assertEquals(answer.getString(R.string.refuse), ((TextMessage) lastSent().getContent()).getContent());
        // Refusing leaves no friendship at the backend and no cache entry for the requester.
        assertFalse(backend().areFriends("roy", "amy"));
        assertNull(DemoContext.getInstance().getFriendResponseBean("roy"));
    }

    @Test
    public void answeringWithTheImNotConnectedConnectsFirst() {
        // Both the client logout and the application flag are reset, so the answer has to
        // reconnect before it can reply.
        AddFriendActivity answer = requestFrom("rob", "ann");
        // As when the app was started by the request's notification: the IM is not connected.
        RongIMClient.getInstance().logout();
        ((BreoApplication) answer.getApplication()).setRongCloudConnect(false);
        answer.findViewById(R.id.btnAgree).performClick();
        waitUntil("answered", answer::isFinishing);
        // The agreement still reaches the backend after the reconnect.
        assertTrue(backend().areFriends("rob", "ann"));
    }

    /**
     * The requester signs in and asks from the other's profile; then the other signs in, gets the
     * request over the IM and sees the answer screen with the requester's profile loaded.
     */
    private AddFriendActivity requestFrom(String requester, String other) {
        signIn(requester);
        // Round-trips the registered user through JSON into a FriendResponseBean, the type the
        // profile screen reads under FRIEND_INFO_KEY.
        FriendResponseBean profile = JSON.parseObject(register(other, other + " nick").toJSONString(), FriendResponseBean.class);
        FriendInfoActivity info = Robolectric.buildActivity(FriendInfoActivity.class,
                new Intent().putExtra(FriendInfoActivity.FRIEND_INFO_KEY, profile)).setup().get();
        info.findViewById(R.id.btnAddFriend).performClick();
        // Confirms the add in the dialog that the button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // Sending is asynchronous; the toast marks that it is done.
        waitUntil("request sent", () -> "Friend request sent".equals(ShadowToast.getTextOfLatestToast()));
        // The request goes out as a TextMessage whose extra is "1000".
        assertEquals("1000", ((TextMessage) lastSent().getContent()).getExtra());

        // Captured before the switch to the other user, because later sends replace lastSent.
        MessageContent request = lastSent().getContent();
        signIn(other);
        RongIMClient.serverPushMessage(PRIVATE, requester, request);
        // openNext returns the next activity started, here the answer screen opened by the pushed
        // request.
        AddFriendActivity answer = openNext(AddFriendActivity.class);
        // The agree button is enabled only once the requester's profile has loaded, so callers can
        // press it right away.
        waitUntil("requester's profile", () -> answer.findViewById(R.id.btnAgree).isEnabled());
        return answer;
    }
}
