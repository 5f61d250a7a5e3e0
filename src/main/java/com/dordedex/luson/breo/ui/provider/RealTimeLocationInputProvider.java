/*
 * Adds a location entry to the chat's extension panel. A click reads the current conversation, and
 * a two-item dialog then branches. The first item asks the RongIM location provider for a location
 * and passes the result to the inherited sendMessage. The second checks the real-time location
 * state for the conversation's type and target id, starts or joins a session as that state needs,
 * and then always opens RealTimeLocationActivity with the type's int value and the target id as
 * extras.
 */
package com.dordedex.luson.breo.ui.provider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dordedex.luson.breo.ui.activitys.friend.RealTimeLocationActivity;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.RealTimeLocationConstant;
import io.rong.imlib.model.Conversation;
import io.rong.message.LocationMessage;

import timber.log.Timber;

/**
 * Chat "+" plugin for locations, the only one in the private chat: it offers to send one's
 * location, picked through the app's location provider (RongCloudEvent.onStartLocation), or to
 * share it live: that starts the session of the current conversation, or joins it when someone
 * else started it, then opens RealTimeLocationActivity for it.
 */
public class RealTimeLocationInputProvider extends InputProvider.ExtendProvider {

    public RealTimeLocationInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        // The icon is the platform's own my-location drawable, so no app resource is needed.
        return context.getResources().getDrawable(android.R.drawable.ic_menu_mylocation);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        // The panel title is fixed text, not a string resource.
        return "Location";
    }

    @Override
    public void onPluginClick(final View view) {
        // Without a conversation there is nothing to send to or share in, so the click is ignored
        // and no dialog appears.
        final Conversation conversation = getCurrentConversation();
        if (conversation == null) {
            return;
        }
        // The clicked view's context serves the dialog and both actions, and conversation is
        // captured here for the listener.
        new AlertDialog.Builder(view.getContext())
                .setItems(new String[]{"Send my location", "Share live location"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped item in the array above: 0 sends a
                        // location once, and 1, the only other item, shares it live.
                        if (which == 0) {
                            sendLocation(view.getContext());
                        } else {
                            shareLiveLocation(view, conversation);
                        }
                    }
                })
                .show();
    }

    /**
     * The picked location is sent to the current conversation; a cancelled pick sends nothing.
     */
    private void sendLocation(Context context) {
        // With no location provider registered with RongIM, the tap does nothing and the user gets
        // no feedback.
        RongIM.LocationProvider provider = RongIM.getLocationProvider();
        if (provider == null) {
            return;
        }
        // On success the LocationMessage goes to the inherited sendMessage, and on failure only
        // the reason is logged.
        provider.onStartLocation(context, new RongIM.LocationProvider.LocationCallback() {
            @Override
            public void onSuccess(LocationMessage message) {
                sendMessage(message);
            }

            @Override
            public void onFailure(String msg) {
                Timber.d("no location sent: " + msg);
            }
        });
    }

    private void shareLiveLocation(View view, Conversation conversation) {
        Conversation.ConversationType type = conversation.getConversationType();
        String targetId = conversation.getTargetId();
        // The state is read for this one conversation before acting, so a second tap during a
        // session does not start another one.
        RealTimeLocationConstant.RealTimeLocationStatus status = RongIMClient.getInstance()
                .getRealTimeLocationCurrentState(type, targetId);
        // Already sharing (alone or with others): only the map is opened again.
        if (status == null || status == RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE) {
            RongIMClient.getInstance().startRealTimeLocation(type, targetId);
        } else if (status == RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_INCOMING) {
            RongIMClient.getInstance().joinRealTimeLocation(type, targetId);
        }
        // The activity opens whatever the state was. type.getValue() turns the enum into the int
        // carried by the conversationType extra.
        Intent intent = new Intent(view.getContext(), RealTimeLocationActivity.class);
        intent.putExtra("conversationType", type.getValue());
        intent.putExtra("targetId", targetId);
        view.getContext().startActivity(intent);
    }
}
