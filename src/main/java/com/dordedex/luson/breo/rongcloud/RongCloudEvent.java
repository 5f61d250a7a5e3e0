/*
 * Connects the RongCloud IM SDK to the app's screens and friend data through one process-wide
 * instance that registers itself for user info, message and portrait taps, location picking,
 * sending, receiving and connection status, and sets up the private-chat input bar. init must run
 * once with a Context before getInstance returns non-null. That Context is kept and later used for
 * broadcasts, toasts and starting activities from SDK callbacks. Received messages from friends
 * raise the friend's unread count in DemoContext, and text messages go on to RongCloudUtil. Taps
 * on messages and portraits open the matching app activities, and tapping a real-time location
 * start message starts, joins or reopens a location share depending on the SDK's current share
 * state.
 */
package com.dordedex.luson.breo.rongcloud;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.network.bean.response.FriendResponseBean;
import com.dordedex.luson.breo.ui.activitys.LogoutDialogActivity;
import com.dordedex.luson.breo.ui.activitys.friend.FriendInfoActivity;
import com.dordedex.luson.breo.ui.activitys.friend.PhotoActivity;
import com.dordedex.luson.breo.ui.activitys.friend.RealTimeLocationActivity;
import com.dordedex.luson.breo.ui.activitys.friend.SOSOLocationActivity;
import com.dordedex.luson.breo.ui.provider.RealTimeLocationInputProvider;
import com.dordedex.luson.breo.util.ToastUtils;
import com.dordedex.luson.breo.util.UserUtil;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.widget.AlterDialogFragment;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imkit.widget.provider.VoIPInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.RealTimeLocationConstant;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.DiscussionNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.PublicServiceMultiRichContentMessage;
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.voipkit.message.VoIPAcceptMessage;
import io.rong.voipkit.message.VoIPCallMessage;
import io.rong.voipkit.message.VoIPFinishMessage;

import timber.log.Timber;

public final class RongCloudEvent implements Handler.Callback, RongIM.ConversationBehaviorListener, RongIM.LocationProvider, RongIM.OnSendMessageListener, RongIM.UserInfoProvider, RongIMClient.ConnectionStatusListener, RongIMClient.OnReceiveMessageListener {
    private static final String TAG = RongCloudEvent.class.getSimpleName();
    /**
     * Assigned only inside init, so getInstance returns null until init has run.
     */
    private static RongCloudEvent mRongCloudInstance;

    /**
     * Held by a static singleton for the life of the process, so passing an Activity here keeps
     * that Activity reachable; it is used where no caller Context exists, such as connection
     * changes, received messages and send results.
     */
    private Context mContext;
    /**
     * Its callback is this object, whose handleMessage returns false, so messages posted here get
     * only the Handler's own default handling.
     */
    private Handler mHandler;


    private Bitmap getAppIcon() {
        ApplicationInfo info = RongContext.getInstance().getApplicationInfo();
        PackageManager packageManager = RongContext.getInstance().getPackageManager();
        return ((BitmapDrawable) info.loadIcon(packageManager)).getBitmap();
    }

    public static RongCloudEvent getInstance() {
        return mRongCloudInstance;
    }

    /**
     * Only the first call creates the instance; later calls are no-ops, so the Context from the
     * first call is the one used from then on.
     */
    public static void init(Context context) {
        if (mRongCloudInstance == null) {
            synchronized (RongCloudEvent.class) {
                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new RongCloudEvent(context);
                }
            }
        }
    }

    /**
     * Listeners are registered during construction, so SDK callbacks can reach this object as soon
     * as init runs. Both setup methods go through RongIM.getInstance and RongContext.getInstance,
     * so the SDK must be set up before init is called.
     */
    private RongCloudEvent(Context mContext) {
        this.mContext = mContext;
        initDefaultListener();
        mHandler = new Handler(this);
        setOtherListener();
    }

    private void initDefaultListener() {

        RongIM.setUserInfoProvider(this, true);

        RongIM.setConversationBehaviorListener(this);

        RongIM.setLocationProvider(this);

        RongIM.getInstance().setSendMessageListener(this);
        RongIM.getInstance();
        RongIM.setOnReceiveMessageListener(this);

    }


    /**
     * Called when a discussion notification arrives: it fetches the discussion asynchronously and
     * pushes it into the SDK's discussion cache so the conversation shows the current name. The
     * error callback does nothing, so the cache keeps its old entry on failure.
     */
    private void setDiscussionName(String targetId) {
        RongIM.getInstance().getRongIMClient().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
            @Override
            public void onSuccess(Discussion discussion) {
                RongIM.getInstance().refreshDiscussionCache(discussion);
                Timber.i("------discussion.getName---" + discussion.getName());
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * Begins a new share as initiator, then opens the map screen. The extras carry the
     * conversation type's int value and the target id, which is the same pair every path in this
     * class uses to open RealTimeLocationActivity.
     */
    private void startRealTimeLocation(Context context, Conversation.ConversationType mConversationType, String mTargetId) {
        RongIMClient.getInstance().startRealTimeLocation(mConversationType, mTargetId);
        Intent intent = new Intent(context, RealTimeLocationActivity.class);
        intent.putExtra("conversationType", mConversationType.getValue());
        intent.putExtra("targetId", mTargetId);
        context.startActivity(intent);
    }

    /**
     * Same as startRealTimeLocation but joins a share that someone else already started in this
     * conversation.
     */
    private void joinRealTimeLocation(Context context, Conversation.ConversationType mConversationType, String mTargetId) {
        RongIMClient.getInstance().joinRealTimeLocation(mConversationType, mTargetId);
        Intent intent = new Intent(context, RealTimeLocationActivity.class);
        intent.putExtra("conversationType", mConversationType.getValue());
        intent.putExtra("targetId", mTargetId);
        context.startActivity(intent);
    }


    @Override
    public UserInfo getUserInfo(String userId) {

        UserUpBean userUpBean = UserUtil.getInstance().getUserUpBean(mContext);
        UserInfo userInfo;
        if (userUpBean != null && userUpBean.getUserName().equals(userId)) {
            userInfo = new UserInfo(userUpBean.getUserName(), userUpBean.getNickname(), Uri.parse("http://app.example:8080/front" + userUpBean.getHeadimg()));
        } else {
            FriendResponseBean friendResponseBean = DemoContext.getInstance().getFriendResponseBean(userId);
            userInfo = friendResponseBean != null ? new UserInfo(friendResponseBean.getUsername(), friendResponseBean.getNickname(), Uri.parse("http://app.example:8080/front" + friendResponseBean.getHeadimg())) : null;
        }
        return userInfo;
    }


    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }


    /**
     * Only being kicked offline by another client is acted on; every other status is just logged.
     * FLAG_ACTIVITY_NEW_TASK is needed because mContext is the stored Context rather than the
     * calling Activity.
     */
    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        Timber.d("onChanged:" + connectionStatus);
        switch (connectionStatus) {
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                Intent intent = new Intent(mContext, LogoutDialogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                break;

        }


    }


    /**
     * Real-time location start messages are always consumed (true). The share state for this
     * conversation decides the action: INCOMING asks whether to join, OUTGOING or CONNECTED
     * reopens the map, and any other state does nothing. For every other content type some types
     * open a viewer, and false is returned so the SDK still applies its default click handling.
     */
    @Override
    public boolean onMessageClick(final Context context, View view, final io.rong.imlib.model.Message message) {
        if (message.getContent() instanceof RealTimeLocationStartMessage) {
            RealTimeLocationConstant.RealTimeLocationStatus status = RongIMClient.getInstance().getRealTimeLocationCurrentState(message.getConversationType(), message.getTargetId());
            if (status == RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_INCOMING) {

                // The last two arguments are the negative and positive button labels, which route
                // to onDialogNegativeClick and onDialogPositiveClick below.
                final AlterDialogFragment dialog = AlterDialogFragment.newInstance("", "加入位置共享", "取消", "加入");
                dialog.setOnAlterDialogBtnListener(new AlterDialogFragment.AlterDialogBtnListener() {
                    @Override
                    public void onDialogPositiveClick(AlterDialogFragment dialog) {


                        // The state is read again at click time because it can change while the
                        // dialog is open. Null or IDLE means no share exists any more, so a new
                        // one is started; any other state joins the existing one.
                        RealTimeLocationConstant.RealTimeLocationStatus status = RongIMClient.getInstance().getRealTimeLocationCurrentState(message.getConversationType(), message.getTargetId());
                        if (status == null || status == RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE) {
                            startRealTimeLocation(context, message.getConversationType(), message.getTargetId());
                        } else {
                            joinRealTimeLocation(context, message.getConversationType(), message.getTargetId());
                        }


                    }

                    @Override
                    public void onDialogNegativeClick(AlterDialogFragment fragment) {
                        dialog.dismiss();
                    }
                });
                // Requires the tapping Context to be a FragmentActivity, because the dialog is
                // shown through its support FragmentManager.
                dialog.show(((FragmentActivity) context).getSupportFragmentManager());
            } else if (status != null && (status == RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_OUTGOING ||
                    status == RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_CONNECTED)) {
                Intent intent = new Intent(context, RealTimeLocationActivity.class);
                intent.putExtra("conversationType", message.getConversationType().getValue());
                intent.putExtra("targetId", message.getTargetId());
                context.startActivity(intent);
            }
            return true;
        } else {

            Timber.e("----onMessageClick");
            if (message.getContent() instanceof LocationMessage) {
                Intent intent = new Intent(context, SOSOLocationActivity.class);
                // The whole LocationMessage is passed as the extra, so SOSOLocationActivity
                // receives the coordinates from the message itself.
                intent.putExtra("location", message.getContent());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (message.getContent() instanceof RichContentMessage) {
                Timber.d("Begavior extra:" + ((RichContentMessage) message.getContent()).getExtra());
                Timber.e("----RichContentMessage-------");
            } else if (message.getContent() instanceof ImageMessage) {
                ImageMessage imageMessage = (ImageMessage) message.getContent();
                Intent intent = new Intent(context, PhotoActivity.class);

                // Prefers the local copy of the image and falls back to the remote URI only when
                // no local URI exists.
                intent.putExtra("photo", imageMessage.getLocalUri() == null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri());

                // The thumbnail extra is added only when present, so PhotoActivity must handle it
                // missing.
                if (imageMessage.getThumUri() != null)
                    intent.putExtra("thumbnail", imageMessage.getThumUri());

                context.startActivity(intent);
            } else if (message.getContent() instanceof PublicServiceMultiRichContentMessage) {
                Timber.e("----PublicServiceMultiRichContentMessage-------");
            } else if (message.getContent() instanceof PublicServiceRichContentMessage) {
                Timber.e("----PublicServiceRichContentMessage-------");
            }

            Timber.d("Begavior" + message.getObjectName() + ":" + message.getMessageId());
            return false;
        }
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        return false;
    }

    /**
     * Returns false, so long-press handling is left entirely to the SDK.
     */
    @Override
    public boolean onMessageLongClick(Context context, View view, io.rong.imlib.model.Message message) {
        Timber.e("----onMessageLongClick");
        return false;
    }


    /**
     * First updates friend bookkeeping, then branches on content type. A message from a known
     * friend raises that friend's unread count by one (for example 2 becomes 3), saves it back to
     * DemoContext and broadcasts a refresh. Returning false leaves the SDK's normal receive
     * processing in place.
     */
    @Override
    public boolean onReceived(io.rong.imlib.model.Message message, int left) {
        MessageContent messageContent = message.getContent();
        String senderUserName = message.getSenderUserId();
        FriendResponseBean friendResponseBean = DemoContext.getInstance().getFriendResponseBean(senderUserName);

        if (friendResponseBean != null) {

            // VoIP call, accept and finish messages are signalling, not chat, so they neither
            // raise the unread count nor send the broadcast.
            if (messageContent instanceof VoIPCallMessage || messageContent instanceof VoIPAcceptMessage || messageContent instanceof VoIPFinishMessage) {

            } else {
                friendResponseBean.setUnRead(friendResponseBean.getUnRead() + 1);
                DemoContext.getInstance().update(friendResponseBean);
                Intent intent = new Intent("com.dordedex.luson.groupmsg");
                mContext.sendBroadcast(intent);
            }
        }


        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            // Text messages may carry a friend-relationship event in their extra; RongCloudUtil
            // opens screens or updates the friend list for those, and ignores plain chat text.
            RongCloudUtil.judgeMessageType(mContext, message);

            Timber.d("onReceived-TextMessage:" + textMessage.getContent());
        } else if (messageContent instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) messageContent;
            Timber.d("onReceived-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (messageContent instanceof VoiceMessage) {
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            Timber.d("onReceived-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (messageContent instanceof RichContentMessage) {
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            Timber.d("onReceived-RichContentMessage:" + richContentMessage.getContent());
        } else if (messageContent instanceof DiscussionNotificationMessage) {
            DiscussionNotificationMessage discussion = (DiscussionNotificationMessage) messageContent;
            Timber.d("onReceived-discussionNotificationMessage:getExtra;" + discussion.getOperator());
            // A discussion notification can mean the discussion changed, so its details are
            // fetched again to refresh the cached name.
            setDiscussionName(message.getTargetId());
        } else {
            Timber.d("onReceived-其他消息，自己来判断处理");
        }

        return false;
    }

    /**
     * Only logs outgoing text. Returning the same message unchanged lets the send go ahead as
     * composed.
     */
    @Override
    public io.rong.imlib.model.Message onSend(io.rong.imlib.model.Message message) {

        MessageContent messageContent = message.getContent();

        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            Timber.e("qinxiao --onSend:" + textMessage.getContent() + ", extra=" + message.getExtra());
        }

        return message;
    }

    /**
     * Of the failure codes, only rejection by the recipient's blacklist produces a visible toast;
     * the other checked codes and any remaining failure are silent. The rest only logs by content
     * type and returns false.
     */
    @Override
    public boolean onSent(io.rong.imlib.model.Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        Timber.e("qinxiao onSent:" + message.getObjectName() + ", extra=" + message.getExtra());
        if (message.getSentStatus() == io.rong.imlib.model.Message.SentStatus.FAILED) {
            if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM)) {
            } else if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION)) {
            } else if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP)) {
            } else if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST)) {
                ToastUtils.showInfo(mContext, "你在对方的黑名单中", Toast.LENGTH_SHORT);
            }
        }

        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            Timber.e("onSent-TextMessage:" + textMessage.getContent());
        } else if (messageContent instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) messageContent;
            Timber.d("onSent-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (messageContent instanceof VoiceMessage) {
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            Timber.d("onSent-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (messageContent instanceof RichContentMessage) {
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            Timber.d("onSent-RichContentMessage:" + richContentMessage.getContent());
        } else {
            Timber.d("onSent-其他消息，自己来判断处理");
        }
        return false;
    }

    /**
     * The SDK's callback is stored in DemoContext before the picker opens, so SOSOLocationActivity
     * can hand the chosen location back to the SDK later. FLAG_ACTIVITY_NEW_TASK allows starting
     * from a Context that is not an Activity.
     */
    @Override
    public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {
        DemoContext.getInstance().setLastLocationCallback(locationCallback);
        Intent intent = new Intent(context, SOSOLocationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Tapping your own portrait does nothing. A friend's portrait opens FriendInfoActivity with
     * the friend bean and isFriend set to true, and a portrait of someone who is not a friend does
     * nothing. Returning false leaves the SDK's default handling in place.
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        UserUpBean userUpBean = UserUtil.getInstance().getUserUpBean(mContext);
        if (userUpBean != null && userUpBean.getUserName().equals(userInfo.getUserId())) {

        } else {
            FriendResponseBean bean = DemoContext.getInstance().getFriendResponseBean(userInfo.getUserId());
            if (bean != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("friendInfo.key", bean);
                bundle.putBoolean("isFriend.key", true);
                Intent intent = new Intent(context, FriendInfoActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }

        }


        return false;
    }

    /**
     * Returns true, so the long press is consumed and the SDK does nothing further.
     */
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        Timber.e("----onUserPortraitLongClick");
        return true;
    }


    /**
     * Registers the receive and connection-status listeners through RongIMClientWrapper and makes
     * plain text the primary input. Private conversations then get exactly the four extension
     * providers below, replacing whatever set they had before.
     */
    public void setOtherListener() {

        RongIM.getInstance().getRongIMClient();
        RongIMClientWrapper.setOnReceiveMessageListener(this);

        RongIM.getInstance().getRongIMClient();
        RongIMClientWrapper.setConnectionStatusListener(this);
        RongIM.setPrimaryInputProvider(new TextInputProvider(RongContext.getInstance()));

        InputProvider.ExtendProvider[] extendProviders = new InputProvider.ExtendProvider[]{
                new ImageInputProvider(RongContext.getInstance()),
                new CameraInputProvider(RongContext.getInstance()),
                new RealTimeLocationInputProvider(RongContext.getInstance()),
                new VoIPInputProvider(RongContext.getInstance())
        };
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE,extendProviders);
    }

}
