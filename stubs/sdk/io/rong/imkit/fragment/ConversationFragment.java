/*
 * Builds the chat screen in code from plain widgets (a ListView, a row of plugin buttons and the
 * main input) instead of the kit's own layouts. It reads messages straight from the in-process
 * RongIMClient store rather than through the SDK's history calls. The list refreshes only between
 * onStart and onStop, while its store watcher is registered.
 */
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * Stand-in for the IM kit's chat view: the conversation's messages (through the registered message
 * templates where there is one), a row of "+" plugins and the main text input. The conversation is
 * read from the activity's intent data, {@code rong://<package>/conversation/<type>?targetId=<id>}.
 */
public class ConversationFragment extends Fragment implements InputProvider.ResultHost {
    private Conversation conversation;
    private List<Message> messages;
    private MessageAdapter adapter;
    private InputProvider pendingProvider;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri data = getActivity().getIntent().getData();
        Conversation.ConversationType type = Conversation.ConversationType.valueOf(
                data.getLastPathSegment().toUpperCase(Locale.US));
        conversation = Conversation.obtain(type, data.getQueryParameter("targetId"));
        messages = RongIMClient.getInstance().getMessages(type, conversation.getTargetId());

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getActivity());
        adapter = new MessageAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                if (listener != null) {
                    listener.onMessageClick(getActivity(), view, messages.get(position));
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout plugins = new LinearLayout(getActivity());
        for (final InputProvider.ExtendProvider provider : RongIM.getInputExtensionProviders(type)) {
            provider.onAttached(this, conversation);
            Button button = new Button(getActivity());
            button.setText(provider.obtainPluginTitle(getActivity()));
            button.setCompoundDrawablesWithIntrinsicBounds(null, provider.obtainPluginDrawable(getActivity()), null, null);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    provider.onPluginClick(v);
                }
            });
            plugins.addView(button);
        }
        HorizontalScrollView pluginBar = new HorizontalScrollView(getActivity());
        pluginBar.addView(plugins);
        root.addView(pluginBar);

        InputProvider.MainInputProvider input = RongIM.getPrimaryInputProvider();
        if (input == null) {
            input = new TextInputProvider(null);
        }
        input.onAttached(this, conversation);
        root.addView(input.onCreateView(inflater, root));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        RongIMClient.getInstance().addMessageStoreWatcher(refresh);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        RongIMClient.getInstance().removeMessageStoreWatcher(refresh);
        super.onStop();
    }

    @Override
    public void startActivityForResult(InputProvider provider, Intent intent, int requestCode) {
        pendingProvider = provider;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingProvider != null) {
            // The result goes to whichever provider asked last, whatever the request code; a
            // second request made before the first returns replaces the first provider.
            pendingProvider.onActivityResult(requestCode, resultCode, data);
            pendingProvider = null;
        }
    }

    /** One row per message: its template's view, or "sender: text". */
    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Message message = messages.get(position);
            MessageContent content = message.getContent();
            IContainerItemProvider.MessageProvider<MessageContent> template = RongIM.getMessageTemplate(content);
            if (template != null) {
                View view = template.newView(parent.getContext(), parent);
                template.bindView(view, position, content, message);
                return view;
            }
            UserInfo sender = RongIM.getUserInfo(message.getSenderUserId());
            String name = sender != null && sender.getName() != null ? sender.getName() : message.getSenderUserId();
            String text = content instanceof TextMessage ? ((TextMessage) content).getContent() : message.getObjectName();
            TextView row = new TextView(parent.getContext());
            row.setPadding(16, 8, 16, 8);
            row.setText(name + ": " + text);
            return row;
        }
    }
}
