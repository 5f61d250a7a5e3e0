/*
 * Keeps the attached fragment and conversation in plain fields. Activity results travel only
 * through the ResultHost interface, so a provider attached to a fragment that does not implement
 * it starts nothing.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the IM kit's chat-input parts: the main input ({@link MainInputProvider}) and the
 * "+" plugins ({@link ExtendProvider}). The chat screen attaches each one to itself and its
 * conversation before use.
 */
public abstract class InputProvider {
    private final RongContext context;
    private Fragment fragment;
    private Conversation conversation;

    public InputProvider(RongContext context) {
        this.context = context;
    }

    public RongContext getContext() {
        return context;
    }

    /** Called by the chat screen that shows this provider. */
    public void onAttached(Fragment fragment, Conversation conversation) {
        this.fragment = fragment;
        this.conversation = conversation;
    }

    public Conversation getCurrentConversation() {
        return conversation;
    }

    /** Starts an activity whose result comes back to {@link #onActivityResult}. */
    public void startActivityForResult(Intent intent, int requestCode) {
        if (fragment instanceof ResultHost) {
            ((ResultHost) fragment).startActivityForResult(this, intent, requestCode);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Sends a message body to the current conversation. */
    protected void sendMessage(MessageContent content) {
        if (conversation != null) {
            // Sends with no push text and no callback, so a failed send is not reported to the
            // provider.
            RongIM.getInstance().getRongIMClient().sendMessage(conversation.getConversationType(),
                    conversation.getTargetId(), content, null, null, null);
        }
    }

    /** The chat screen that routes activity results back to the provider that asked. */
    public interface ResultHost {
        void startActivityForResult(InputProvider provider, Intent intent, int requestCode);
    }

    /** The main input row under the messages. */
    public static abstract class MainInputProvider extends InputProvider {

        public MainInputProvider(RongContext context) {
            super(context);
        }

        public abstract View onCreateView(LayoutInflater inflater, ViewGroup parent);
    }

    /** A "+" plugin: an icon and a title that do something when tapped. */
    public static abstract class ExtendProvider extends InputProvider {

        public ExtendProvider(RongContext context) {
            super(context);
        }

        public abstract Drawable obtainPluginDrawable(Context context);

        public abstract CharSequence obtainPluginTitle(Context context);

        public abstract void onPluginClick(View view);
    }
}
