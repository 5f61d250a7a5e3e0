package com.dordedex.luson.breo.ui.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dordedex.luson.breo.ui.activitys.friend.RealTimeLocationActivity;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.RealTimeLocationConstant;
import io.rong.imlib.model.Conversation;

/**
 * Chat "+" plugin for live location sharing: starts the session of the current conversation, or
 * joins it when someone else started it, then opens RealTimeLocationActivity for it.
 */
public class RealTimeLocationInputProvider extends InputProvider.ExtendProvider {

    public RealTimeLocationInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(android.R.drawable.ic_menu_mylocation);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "Share location";
    }

    @Override
    public void onPluginClick(View view) {
        Conversation conversation = getCurrentConversation();
        if (conversation == null) {
            return;
        }
        Conversation.ConversationType type = conversation.getConversationType();
        String targetId = conversation.getTargetId();
        RealTimeLocationConstant.RealTimeLocationStatus status = RongIMClient.getInstance()
                .getRealTimeLocationCurrentState(type, targetId);
        // Already sharing (alone or with others): only the map is opened again.
        if (status == null || status == RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE) {
            RongIMClient.getInstance().startRealTimeLocation(type, targetId);
        } else if (status == RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_INCOMING) {
            RongIMClient.getInstance().joinRealTimeLocation(type, targetId);
        }
        Intent intent = new Intent(view.getContext(), RealTimeLocationActivity.class);
        intent.putExtra("conversationType", type.getValue());
        intent.putExtra("targetId", targetId);
        view.getContext().startActivity(intent);
    }
}
