/*
 * Supplies the chat list's row for ContactNotificationMessage content, which the ProviderTag ties
 * to this provider. newView builds one bare TextView per row. bindView only swaps its text, so the
 * styling set once in newView carries over when rows are reused.
 */
package com.dordedex.luson.breo.ui.provider;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.ContactNotificationMessage;

/**
 * Chat row of a contact notice (friend request or answer): its note, centred in a grey bubble.
 */
@ProviderTag(messageContent = ContactNotificationMessage.class)
public class ContactNotificationMessageProvider extends IContainerItemProvider.MessageProvider<ContactNotificationMessage> {

    @Override
    public View newView(Context context, ViewGroup parent) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // Padding is in raw pixels: 24 on the left and right, 12 on the top and bottom.
        textView.setPadding(24, 12, 24, 12);
        textView.setBackgroundColor(0xFFDDDDDD);
        return textView;
    }

    /**
     * The view is always the TextView made in newView, so the cast holds.
     */
    @Override
    public void bindView(View view, int position, ContactNotificationMessage content, Message message) {
        ((TextView) view).setText(content.getMessage());
    }
}
