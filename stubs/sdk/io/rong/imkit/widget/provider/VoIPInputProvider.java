/*
 * Needs no activity result: a tap goes straight to sendMessage, which does nothing before
 * onAttached has set a conversation.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.voipkit.message.VoIPCallMessage;

/**
 * Stand-in for the IM kit's "voice call" plugin. There is no call service here: tapping it only
 * sends the call invitation (VoIPCallMessage) to the conversation.
 */
public class VoIPInputProvider extends InputProvider.ExtendProvider {

    public VoIPInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(android.R.drawable.ic_menu_call);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "Voice call";
    }

    @Override
    public void onPluginClick(View view) {
        sendMessage(new VoIPCallMessage());
    }
}
