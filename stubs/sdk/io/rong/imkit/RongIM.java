/*
 * Keeps the kit's app hooks in static fields shared by the whole process. These are a user-info
 * provider with an optional cache that setting a new provider clears, message templates keyed by
 * the body class named in each provider's ProviderTag and looked up only by a body's exact class,
 * input providers per conversation type, and the send listener that RongIMClientWrapper reads on
 * each send. Set-up, connect, logout and discussion caching pass straight to RongIMClient, and
 * RongContext has an instance only once init has run.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

/**
 * Stand-in for the IM kit's entry point: set-up, connect, the app's hooks into the chat screens,
 * and opening a private chat. The messaging itself is {@link RongIMClient}.
 */
public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static final RongIMClientWrapper CLIENT_WRAPPER = new RongIMClientWrapper();

    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;
    private static final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private static ConversationBehaviorListener behaviorListener;
    private static LocationProvider locationProvider;
    private static OnSendMessageListener sendMessageListener;
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> templates = new HashMap<>();
    private static InputProvider.MainInputProvider primaryInputProvider;
    private static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders = new HashMap<>();

    public static void init(Context context) {
        RongContext.init(context);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    /**
     * @throws IllegalArgumentException when the provider's class has no {@link ProviderTag}
     */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        templates.put(tag.messageContent(), provider);
    }

    /**
     * @return the template registered for the body's class, or null
     */
    @SuppressWarnings("unchecked")
    public static IContainerItemProvider.MessageProvider<MessageContent> getMessageTemplate(MessageContent content) {
        return (IContainerItemProvider.MessageProvider<MessageContent>) templates.get(content.getClass());
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
        userInfoCache.clear();
    }

    /**
     * @return the app's profile of that user (cached when asked to), or null
     */
    public static UserInfo getUserInfo(String userId) {
        UserInfo info = userInfoCache.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (cacheUserInfo && info != null) {
                userInfoCache.put(userId, info);
            }
        }
        return info;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return behaviorListener;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }

    /** Same slot as {@link RongIMClientWrapper#setOnReceiveMessageListener}. */
    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    static OnSendMessageListener getSendMessageListener() {
        return sendMessageListener;
    }

    public static void setPrimaryInputProvider(InputProvider.MainInputProvider provider) {
        primaryInputProvider = provider;
    }

    public static InputProvider.MainInputProvider getPrimaryInputProvider() {
        return primaryInputProvider;
    }

    public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        extendProviders.put(type, providers);
    }

    /**
     * @return the "+" plugins of that conversation type, possibly empty
     */
    public static InputProvider.ExtendProvider[] getInputExtensionProviders(Conversation.ConversationType type) {
        InputProvider.ExtendProvider[] providers = extendProviders.get(type);
        return providers == null ? new InputProvider.ExtendProvider[0] : providers;
    }

    public RongIMClientWrapper getRongIMClient() {
        return CLIENT_WRAPPER;
    }

    public void refreshDiscussionCache(Discussion discussion) {
        RongIMClient.getInstance().putDiscussion(discussion);
    }

    /**
     * Opens the chat screen: ACTION_VIEW on
     * {@code rong://<package>/conversation/private?targetId=<id>&title=<title>}, in a new task when
     * the context is not an activity.
     */
    public void startPrivateChat(Context context, String targetId, String title) {
        String packageName = context.getApplicationInfo().packageName;
        Uri uri = Uri.parse("rong://" + packageName).buildUpon()
                .appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(packageName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** The app's say in taps on the chat screen; returning true means the app handled it. */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    /** Lets the app pick a location to send; it answers through the callback. */
    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
            void onSuccess(LocationMessage message);

            void onFailure(String msg);
        }
    }

    public interface OnSendMessageListener {
        /**
         * @return the message to send, or null to send nothing
         */
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public enum SentMessageErrorCode {
        NOT_IN_CHATROOM, NOT_IN_DISCUSSION, NOT_IN_GROUP, REJECTED_BY_BLACKLIST
    }
}
