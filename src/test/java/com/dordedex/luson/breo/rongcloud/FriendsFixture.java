/*
 * Helpers for the friends and chat tests. They work on the test backend, the app's user store,
 * DemoContext's friend list and the IM client's record of sent messages. register is the base the
 * others use: signIn adds the stored session and the IM connection, storeFriend adds the local
 * friend entry, and openChat opens a conversation through the IM kit and relies on openNext to
 * build the screen the kit asked for.
 */
package com.dordedex.luson.breo.rongcloud;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.host.BackendServer;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.network.bean.response.FriendResponseBean;
import com.dordedex.luson.breo.ui.activitys.friend.ConversationActivity;
import com.dordedex.luson.breo.util.BreoUtil;
import com.dordedex.luson.breo.util.UserUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the friends and chat tests share: users registered at the backend stand-in, a signed-in
 * user with the IM connected, stored friends, the last IM message sent, and opening the screen the
 * app asked Android for.
 */
public final class FriendsFixture {

    private FriendsFixture() {
    }

    /** Registers the user at the backend stand-in unless known, with the nickname given. */
    public static JSONObject register(String phone, String nickname) {
        BackendServer backend = BackendServer.start();
        // A user who is already registered is left as is, so a second call's nickname is ignored
        // and the first one stays.
        if (backend.user(phone) == null) {
            backend.addUser(phone, "secret", nickname, "0");
        }
        return backend.user(phone);
    }

    /**
     * Registers the user, stores them as signed in as the login does and connects the IM with the
     * user's subtoken (the user name), as the start screen does.
     */
    public static UserUpBean signIn(String phone) {
        JSONObject registered = register(phone, phone + " nick");
        Application app = RuntimeEnvironment.getApplication();
        UserUpBean user = new UserUpBean();
        user.setUserName(phone);
        // "secret" is the password register gives every user, so the stored credentials match the
        // backend's.
        user.setPassword("secret");
        user.setId(registered.getString("id"));
        user.setNickname(registered.getString("nickname"));
        // The key is read exactly as the backend's JSON spells it.
        user.setAccessToken(registered.getString("ccess_token"));
        user.setSubtoken(phone);
        UserUtil.getInstance().setUserUpBean(app, user);
        BreoUtil.connectRongYun(app, phone, null);
        // Idling runs the IM connect callbacks posted to the main looper, so the user is connected
        // when the method returns.
        shadowOf(Looper.getMainLooper()).idle();
        return user;
    }

    /** Registers the user and puts them in the local friend store. */
    public static FriendResponseBean storeFriend(String phone, String nickname, int unRead) {
        // The backend's JSON is serialized and read back as a FriendResponseBean, so its fields
        // map by name.
        FriendResponseBean friend = JSON.parseObject(register(phone, nickname).toJSONString(), FriendResponseBean.class);
        friend.setUnRead(unRead);
        DemoContext.getInstance().addFriend(friend);
        return friend;
    }

    public static Message lastSent() {
        List<Message> sent = RongIMClient.getSentMessages();
        // Returns null when nothing has been sent yet.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    /**
     * Opens the private chat with a friend through the IM kit and returns the kit's chat view: the
     * message list, the bar of "+" plugins and the input row, in that order.
     */
    public static ViewGroup openChat(String friend) {
        RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), friend, friend);
        ConversationActivity chat = openNext(ConversationActivity.class);
        // The chat view is the view of the fragment held in R.id.conversation inside
        // ConversationActivity.
        return (ViewGroup) chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
    }

    /**
     * Opens the activity the app last started, resolving an implicit intent (such as the IM's chat
     * link) through the manifest as Android would.
     */
    public static <T extends Activity> T openNext(Class<T> expected) {
        Application app = RuntimeEnvironment.getApplication();
        // The idle runs first, so a start the app has only posted is recorded before the intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", next);
        String name;
        if (next.getComponent() != null) {
            name = next.getComponent().getClassName();
        } else {
            // An implicit intent has no component, so the package manager resolves it against the
            // manifest. A failed resolve fails the test.
            ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
            assertNotNull("nothing resolves " + next, info);
            name = info.activityInfo.name;
        }
        if (!expected.getName().equals(name)) {
            throw new AssertionError("started " + name + ", not " + expected.getName());
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
