/*
 * Only newView and bindView are declared; the kit's MessageProvider also has getContentSummary and
 * item click hooks.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the IM kit's list-item providers.
 */
public interface IContainerItemProvider {

    /**
     * A message template: draws the chat row of one message body class, the one named by the
     * class's {@link io.rong.imkit.model.ProviderTag}. Registered with
     * {@link io.rong.imkit.RongIM#registerMessageTemplate}.
     */
    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {

        public abstract View newView(Context context, ViewGroup parent);

        public abstract void bindView(View view, int position, T content, Message message);
    }
}
