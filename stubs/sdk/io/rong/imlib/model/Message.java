package io.rong.imlib.model;

/**
 * Stand-in for the IM SDK's message envelope: a body plus where it belongs, who sent it and its
 * send state. Built by {@link io.rong.imlib.RongIMClient}.
 */
public class Message {
    private int messageId;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String senderUserId;
    private MessageContent content;
    private SentStatus sentStatus;
    private String extra;

    public static Message obtain(int messageId, Conversation.ConversationType type, String targetId,
                                 String senderUserId, MessageContent content, SentStatus status) {
        Message message = new Message();
        message.messageId = messageId;
        message.conversationType = type;
        message.targetId = targetId;
        message.senderUserId = senderUserId;
        message.content = content;
        message.sentStatus = status;
        return message;
    }

    public int getMessageId() {
        return messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public MessageContent getContent() {
        return content;
    }

    /**
     * The body's kind, named after its class.
     */
    public String getObjectName() {
        // Gives the body's simple class name in this stub, unlike the SDK, which returns the
        // message-tag object name declared on the body class (such as RC:TxtMsg).
        return content == null ? null : content.getClass().getSimpleName();
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    /**
     * Local-only extra of the envelope (the body's own extra is separate).
     */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public enum SentStatus {
        SENDING, SENT, FAILED, RECEIVED
    }
}
