package io.rong.imkit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the IM kit's wrapper of {@link RongIMClient}: the same client, with the kit's send
 * listener ({@link RongIM#getInstance()}'s setSendMessageListener) around each send.
 */
public class RongIMClientWrapper {

    RongIMClientWrapper() {
    }

    /** Same slot as {@link RongIM#setOnReceiveMessageListener}. */
    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public void getDiscussion(String discussionId, RongIMClient.ResultCallback<Discussion> callback) {
        RongIMClient.getInstance().getDiscussion(discussionId, callback);
    }

    /**
     * Sends through {@link RongIMClient#sendMessage}: the send listener's onSend first (it may
     * replace or drop the message), then its onSent and the callback on the main thread.
     *
     * @return the sent message, or null when onSend dropped it
     */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, final RongIMClient.SendMessageCallback callback) {
        final RongIM.OnSendMessageListener listener = RongIM.getSendMessageListener();
        Message draft = Message.obtain(0, type, targetId, RongIMClient.getInstance().getCurrentUserId(), content,
                Message.SentStatus.SENDING);
        if (listener != null) {
            draft = listener.onSend(draft);
            if (draft == null) {
                return null;
            }
        }
        final Message[] sent = new Message[1];
        sent[0] = RongIMClient.getInstance().sendMessage(draft.getConversationType(), draft.getTargetId(),
                draft.getContent(), pushContent, pushData, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Integer messageId) {
                        if (listener != null) listener.onSent(sent[0], null);
                        if (callback != null) callback.onSuccess(messageId);
                    }

                    @Override
                    public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                        if (listener != null) listener.onSent(sent[0], null);
                        if (callback != null) callback.onError(messageId, errorCode);
                    }
                });
        sent[0].setExtra(draft.getExtra());
        return sent[0];
    }
}
