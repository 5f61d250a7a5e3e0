/*
 * Acts on friend-relationship events carried in a received TextMessage's extra field. An add
 * request opens AddFriendActivity for the sender. A deletion removes the sender from DemoContext's
 * friends and broadcasts a refresh. An acceptance fetches the sender's profile from the server
 * and, on success, adds it as a friend, broadcasts the same refresh and shows a toast.
 */
package com.dordedex.luson.breo.rongcloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.network.AppARequest;
import com.dordedex.luson.breo.network.CallBack;
import com.dordedex.luson.breo.network.bean.response.FriendResponseBean;
import com.dordedex.luson.breo.ui.activitys.friend.AddFriendActivity;
import com.dordedex.luson.breo.ui.broadcast.OpenActivityReciver;
import com.dordedex.luson.breo.util.ToastUtils;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class RongCloudUtil {

    /**
     * The content is cast to TextMessage without a check, so callers must pass only text messages.
     * The extra is compared with each ImConfig constant's String.valueOf form. The result is true
     * when one of the events matched and false for an empty or unrecognised extra.
     */
    public static boolean judgeMessageType(Context context, Message message) {
        TextMessage textMessage = (TextMessage) message.getContent();
        String event = textMessage.getExtra();

        if (!TextUtils.isEmpty(event) && String.valueOf(ImConfig.ADD_FRIEND_AUTH).equals(event)) {
            new Intent(context, OpenActivityReciver.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ACTIVITY_NEW_TASK is needed because the caller passes the stored Context rather
            // than an Activity.
            Intent intent1 = new Intent(context, AddFriendActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Bundle bundle = new Bundle();
            // The sender's user id is the user name AddFriendActivity receives under this key.
            bundle.putSerializable("friendUserName.key", message.getSenderUserId());
            intent1.putExtras(bundle);
            context.startActivity(intent1);
        } else if (!TextUtils.isEmpty(event) && String.valueOf(ImConfig.DEL_FRIEND).equals(event)) {
            DemoContext.getInstance().delFriend(message.getSenderUserId());
            // The broadcast is sent after the friend is removed, so receivers that reload the list
            // no longer see the sender.
            Intent intent = new Intent("comm.breo.luson.groupaddfriend");
            context.sendBroadcast(intent);
            ToastUtils.showInfo(context, context.getString(R.string.be_deleted,message.getSenderUserId()), Toast.LENGTH_SHORT);
        } else if (!TextUtils.isEmpty(event) && (String.valueOf(ImConfig.AGREE_ADD_FRIEND_AUTH).equals(event) || String.valueOf(ImConfig.AGREE_ADD_FRIEND_NO_AUTH).equals(event))) {
            // The sender's user id is posted as a plain string body to look up their friend
            // profile. onFailed does nothing, so a failed lookup leaves the friend list unchanged
            // with no message to the user.
            AppARequest.postRequest(context,
                    "/app/friend/queryFriendInfoByUserName",
                    message.getSenderUserId(),
                    AppARequest.RequestType.STRING,
                    new CallBack<FriendResponseBean>(new TypeReference<FriendResponseBean>() {
                    }) {
                        @Override
                        public void onFailed(int requestId, String jsons) {

                        }

                        @Override
                        public void onSuccess(FriendResponseBean info, int requestId, String jsons) {
                            // Runs when the response arrives, after judgeMessageType has already
                            // returned true; the captured context and message are used only for
                            // the broadcast and the toast.
                            DemoContext.getInstance().addFriend(info);
                            Intent intent = new Intent("comm.breo.luson.groupaddfriend");
                            context.sendBroadcast(intent);
                            ToastUtils.showInfo(context, context.getString(R.string.agree_add_friend,message.getSenderUserId()), Toast.LENGTH_SHORT);
                        }
                    });
        } else {
            return false;
        }
        return true;
    }
}
