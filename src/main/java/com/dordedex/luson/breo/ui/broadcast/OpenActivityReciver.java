/*
 * Maps one kind of broadcast to one activity start: the message type picks the target, and the
 * message data becomes the user name extra.
 */
package com.dordedex.luson.breo.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dordedex.luson.breo.rongcloud.ImConfig;
import com.dordedex.luson.breo.rongcloud.OpenActivityMessage;
import com.dordedex.luson.breo.ui.activitys.friend.AddFriendActivity;

/**
 * Opens the screen an IM event asks for. The intent carries an OpenActivityMessage under
 * {@link #MESSAGE_KEY}; a friend request (type ADD_FRIEND_AUTH, data the requester's user name)
 * opens AddFriendActivity, as RongCloudUtil does directly. Other types are ignored.
 */
public class OpenActivityReciver extends BroadcastReceiver {
    public static final String MESSAGE_KEY = "openActivityMessage.key";

    @Override
    public void onReceive(Context context, Intent intent) {
        OpenActivityMessage message = (OpenActivityMessage) intent.getSerializableExtra(MESSAGE_KEY);
        // A broadcast without the extra gives null here and is ignored in the same way as any
        // other type.
        if (message != null && message.getType() == ImConfig.ADD_FRIEND_AUTH) {
            Intent open = new Intent(context, AddFriendActivity.class);
            // A receiver's context is not an activity, so an activity started from it needs a new
            // task.
            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putSerializable(AddFriendActivity.FRIEND_USER_NAME_KEY, message.getData());
            open.putExtras(bundle);
            context.startActivity(open);
        }
    }
}
