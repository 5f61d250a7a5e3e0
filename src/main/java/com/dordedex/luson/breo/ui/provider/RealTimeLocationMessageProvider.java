/*
 * Maps RealTimeLocationStartMessage to this provider through ProviderTag. newView builds one
 * styled TextView per row, and bindView only sets its text to the message's content, so the
 * styling persists across recycled rows.
 */
package com.dordedex.luson.breo.ui.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Message;

/**
 * Chat row of a "started sharing location" notice, in a blue bubble with a location icon. A tap
 * on it reaches RongCloudEvent.onMessageClick, which offers to join.
 */
@ProviderTag(messageContent = RealTimeLocationStartMessage.class)
public class RealTimeLocationMessageProvider extends IContainerItemProvider.MessageProvider<RealTimeLocationStartMessage> {

    @Override
    public View newView(Context context, ViewGroup parent) {
        TextView textView = new TextView(context);
        // Padding is in raw pixels: 24 horizontally and 12 vertically.
        textView.setPadding(24, 12, 24, 12);
        textView.setBackgroundColor(0xFFBBDEFB);
        // The icon sits on the left edge, and the zeros mean no drawable on the other three sides.
        textView.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_mylocation, 0, 0, 0);
        return textView;
    }

    @Override
    public void bindView(View view, int position, RealTimeLocationStartMessage content, Message message) {
        ((TextView) view).setText(content.getContent());
    }
}
