/*
 * Plays both client and server in one process. Nothing leaves the device, so a sent message only
 * lands in the local conversation list and no other client ever receives it, unlike the SDK's
 * networked client.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import io.rong.imlib.location.RealTimeLocationConstant.RealTimeLocationErrorCode;
import io.rong.imlib.location.RealTimeLocationConstant.RealTimeLocationStatus;
import io.rong.imlib.location.RealTimeLocationObserver;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the IM SDK's client library, kept in this process with no server: it holds the
 * connected user, the messages of each conversation and each conversation's live location
 * session. The IM server's side is played by the public static {@code serverPush...} calls.
 * Every callback and listener call is posted to the main thread.
 */
public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();

    private static OnReceiveMessageListener receiveListener;
    private static ConnectionStatusListener statusListener;

    private String currentUserId;
    private int lastMessageId;
    private final List<Message> sentMessages = new ArrayList<>();
    private final Map<String, List<Message>> conversations = new HashMap<>();
    private final List<Runnable> storeWatchers = new ArrayList<>();
    private final Map<String, Discussion> discussions = new HashMap<>();
    private final Map<String, LocationSession> locationSessions = new HashMap<>();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Connects with the token the app server issued. The token is taken as the user id; a null or
     * empty token is refused with onTokenIncorrect.
     */
    public static void connect(final String token, final ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onTokenIncorrect();
                }
            });
            return;
        }
        // Any non-empty token succeeds and becomes the user id, whereas the SDK hands the token to
        // the server, which rejects unknown tokens and returns the real user id.
        INSTANCE.currentUserId = token;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess(token);
            }
        });
        notifyStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
    }

    public void logout() {
        // Only clears the user id, and no status change is reported, whereas the SDK's logout
        // disconnects from the server.
        currentUserId = null;
    }

    /**
     * @return the connected user's id, or null when not connected
     */
    public String getCurrentUserId() {
        return currentUserId;
    }

    /** The single receive-listener slot. */
    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    /**
     * Sends a message as the connected user. It succeeds when a user is connected (the message is
     * then recorded, see {@link #getSentMessages()}), and fails with NOT_CONNECTED otherwise.
     *
     * @return the message, in state SENT or FAILED
     */
    public Message sendMessage(ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, final SendMessageCallback callback) {
        // Ids come from one in-memory counter shared with received messages and failed sends,
        // starting at 1 on each process start, so they do not survive a restart as the SDK's
        // stored ids do.
        final Message message = Message.obtain(++lastMessageId, type, targetId, currentUserId, content,
                Message.SentStatus.SENDING);
        if (currentUserId == null || TextUtils.isEmpty(targetId) || content == null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            final ErrorCode code = currentUserId == null ? ErrorCode.NOT_CONNECTED : ErrorCode.PARAMETER_ERROR;
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onError(message.getMessageId(), code);
                }
            });
            return message;
        }
        message.setSentStatus(Message.SentStatus.SENT);
        sentMessages.add(message);
        store(message);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess(message.getMessageId());
            }
        });
        return message;
    }

    /**
     * Every message sent successfully since the process started, oldest first.
     */
    public static List<Message> getSentMessages() {
        return Collections.unmodifiableList(INSTANCE.sentMessages);
    }

    /**
     * The messages sent and received in one conversation, oldest first (a live view).
     */
    public List<Message> getMessages(ConversationType type, String targetId) {
        // Returns the whole in-memory list at once, where the SDK reads history from its local
        // database in pages through callbacks.
        return Collections.unmodifiableList(conversation(type, targetId));
    }

    /** Runs the watcher on the main thread after each message stored in any conversation. */
    public void addMessageStoreWatcher(Runnable watcher) {
        storeWatchers.add(watcher);
    }

    public void removeMessageStoreWatcher(Runnable watcher) {
        storeWatchers.remove(watcher);
    }

    /**
     * The IM server pushing a message from {@code senderUserId}: it is stored in the conversation
     * with that user and handed to the receive listener on the main thread. A
     * RealTimeLocationStartMessage also makes the sender a participant of that conversation's
     * location session.
     */
    public static Message serverPushMessage(ConversationType type, String senderUserId, MessageContent content) {
        final Message message = Message.obtain(++INSTANCE.lastMessageId, type, senderUserId, senderUserId,
                content, Message.SentStatus.RECEIVED);
        INSTANCE.store(message);
        if (content instanceof RealTimeLocationStartMessage) {
            INSTANCE.session(type, senderUserId).join(senderUserId);
        }
        post(new Runnable() {
            @Override
            public void run() {
                // The remaining count is always 0 here because messages arrive one at a time; the
                // SDK passes how many messages of the current batch are still to come.
                if (receiveListener != null) receiveListener.onReceived(message, 0);
            }
        });
        return message;
    }

    /**
     * The IM server reporting a connection change, e.g. KICKED_OFFLINE_BY_OTHER_CLIENT. Any status
     * but CONNECTED and CONNECTING leaves the user disconnected.
     */
    public static void serverPushConnectionStatus(ConnectionStatusListener.ConnectionStatus status) {
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED
                && status != ConnectionStatusListener.ConnectionStatus.CONNECTING) {
            INSTANCE.currentUserId = null;
        }
        notifyStatus(status);
    }

    /**
     * The IM server relaying a participant's position in a conversation's location session; a
     * user not yet in the session joins it first.
     */
    public static void serverPushRealTimeLocation(ConversationType type, String targetId, String userId,
                                                  double latitude, double longitude) {
        LocationSession session = INSTANCE.session(type, targetId);
        session.join(userId);
        session.location(latitude, longitude, userId);
    }

    /** The IM server reporting that a participant left a conversation's location session. */
    public static void serverPushRealTimeLocationQuit(ConversationType type, String targetId, String userId) {
        INSTANCE.session(type, targetId).quit(userId);
    }

    /**
     * Finds a discussion the client knows of (see {@link #putDiscussion}); there is no server to
     * ask, so an unknown id fails with NOT_FOUND.
     */
    public void getDiscussion(String discussionId, final ResultCallback<Discussion> callback) {
        final Discussion discussion = discussions.get(discussionId);
        post(new Runnable() {
            @Override
            public void run() {
                if (discussion != null) callback.onSuccess(discussion);
                else callback.onError(ErrorCode.NOT_FOUND);
            }
        });
    }

    public void putDiscussion(Discussion discussion) {
        discussions.put(discussion.getId(), discussion);
    }

    /**
     * Starts sharing the current user's location in a conversation: the user becomes a
     * participant and a RealTimeLocationStartMessage is sent to the conversation.
     */
    public void startRealTimeLocation(ConversationType type, String targetId) {
        LocationSession session = session(type, targetId);
        if (currentUserId == null) {
            session.error(RealTimeLocationErrorCode.RC_REAL_TIME_LOCATION_NOT_CONNECTED);
            return;
        }
        session.join(currentUserId);
        // The start message goes through sendMessage, so it is stored in the conversation but,
        // with no server, never reaches the other participant.
        sendMessage(type, targetId, RealTimeLocationStartMessage.obtain("Started sharing location"), null, null, null);
    }

    /** Joins the session another participant started. */
    public void joinRealTimeLocation(ConversationType type, String targetId) {
        LocationSession session = session(type, targetId);
        if (currentUserId == null) {
            session.error(RealTimeLocationErrorCode.RC_REAL_TIME_LOCATION_NOT_CONNECTED);
            return;
        }
        session.join(currentUserId);
    }

    public void quitRealTimeLocation(ConversationType type, String targetId) {
        if (currentUserId != null) {
            session(type, targetId).quit(currentUserId);
        }
    }

    /**
     * Reports the current user's own position to a session they take part in; the session's
     * observers receive it like any participant's.
     */
    public void updateRealTimeLocation(ConversationType type, String targetId, double latitude, double longitude) {
        LocationSession session = session(type, targetId);
        if (currentUserId != null && session.participants.contains(currentUserId)) {
            session.location(latitude, longitude, currentUserId);
        }
    }

    public RealTimeLocationStatus getRealTimeLocationCurrentState(ConversationType type, String targetId) {
        return session(type, targetId).status();
    }

    public List<String> getRealTimeLocationParticipants(ConversationType type, String targetId) {
        return new ArrayList<>(session(type, targetId).participants);
    }

    public void addRealTimeLocationListener(ConversationType type, String targetId, RealTimeLocationObserver observer) {
        session(type, targetId).observers.add(observer);
    }

    public void removeRealTimeLocationListener(ConversationType type, String targetId, RealTimeLocationObserver observer) {
        session(type, targetId).observers.remove(observer);
    }

    private List<Message> conversation(ConversationType type, String targetId) {
        String key = key(type, targetId);
        List<Message> list = conversations.get(key);
        if (list == null) {
            list = new ArrayList<>();
            conversations.put(key, list);
        }
        return list;
    }

    private void store(Message message) {
        conversation(message.getConversationType(), message.getTargetId()).add(message);
        for (final Runnable watcher : new ArrayList<>(storeWatchers)) {
            post(watcher);
        }
    }

    private LocationSession session(ConversationType type, String targetId) {
        String key = key(type, targetId);
        LocationSession session = locationSessions.get(key);
        if (session == null) {
            session = new LocationSession();
            locationSessions.put(key, session);
        }
        return session;
    }

    private static String key(ConversationType type, String targetId) {
        return (type == null ? "" : type.name()) + ":" + targetId;
    }

    private static void notifyStatus(final ConnectionStatusListener.ConnectionStatus status) {
        post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) statusListener.onChanged(status);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * One conversation's location session: who takes part and who is told of changes.
     */
    private class LocationSession {
        final LinkedHashSet<String> participants = new LinkedHashSet<>();
        final List<RealTimeLocationObserver> observers = new ArrayList<>();

        RealTimeLocationStatus status() {
            if (participants.isEmpty()) {
                return RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE;
            }
            if (currentUserId == null || !participants.contains(currentUserId)) {
                return RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_INCOMING;
            }
            return participants.size() == 1 ? RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_OUTGOING
                    : RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_CONNECTED;
        }

        void join(final String userId) {
            if (participants.add(userId)) {
                final RealTimeLocationStatus status = status();
                notifyObservers(new Each() {
                    @Override
                    public void call(RealTimeLocationObserver observer) {
                        observer.onParticipantsJoin(userId);
                        observer.onStatusChange(status);
                    }
                });
            }
        }

        void quit(final String userId) {
            if (participants.remove(userId)) {
                final RealTimeLocationStatus status = status();
                notifyObservers(new Each() {
                    @Override
                    public void call(RealTimeLocationObserver observer) {
                        observer.onParticipantsQuit(userId);
                        observer.onStatusChange(status);
                    }
                });
            }
        }

        void location(final double latitude, final double longitude, final String userId) {
            notifyObservers(new Each() {
                @Override
                public void call(RealTimeLocationObserver observer) {
                    observer.onReceiveLocation(latitude, longitude, userId);
                }
            });
        }

        void error(final RealTimeLocationErrorCode code) {
            notifyObservers(new Each() {
                @Override
                public void call(RealTimeLocationObserver observer) {
                    observer.onError(code);
                }
            });
        }

        private void notifyObservers(final Each each) {
            final List<RealTimeLocationObserver> targets = new ArrayList<>(observers);
            post(new Runnable() {
                @Override
                public void run() {
                    for (RealTimeLocationObserver observer : targets) {
                        each.call(observer);
                    }
                }
            });
        }
    }

    private interface Each {
        void call(RealTimeLocationObserver observer);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Result of {@link #connect}: onSuccess gets the user id. */
    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public enum ErrorCode {
        NOT_CONNECTED, PARAMETER_ERROR, NOT_FOUND
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, NETWORK_UNAVAILABLE
        }
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }
}
