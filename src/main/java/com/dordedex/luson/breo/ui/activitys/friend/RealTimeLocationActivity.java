/*
 * Shows a shared real-time location session on the map set up by LocationMapActivity.
 * createMapView binds the overlay views, registers this activity on EventBus and reads the
 * conversation type and target id from the intent. initData then lists the current participants.
 * Join, quit and location events arrive on the main thread: join adds an avatar, quit removes the
 * marker and avatar, and a location update looks up the sender on the server before moving their
 * marker. The participant label is refreshed from the session after each change, and the EventBus
 * registration made here is undone in onDestroy.
 */
package com.dordedex.luson.breo.ui.activitys.friend;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.network.AppARequest;
import com.dordedex.luson.breo.network.CallBack;
import com.dordedex.luson.breo.network.bean.response.QueryFriendInfoByUserNameResponseBean;
import com.dordedex.luson.breo.rongcloud.RongEvent;
import com.dordedex.luson.breo.util.ToastUtils;
import com.dordedex.luson.breo.widget.RealTimeLocationHorizontalScrollView;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * 实时定位页面
 */
public class RealTimeLocationActivity extends LocationMapActivity implements View.OnClickListener {

    private RealTimeLocationHorizontalScrollView horizontalScrollView;
    private ImageView mExitImageView;
    private ImageView mCloseImageView;
    private TextView mParticipantTextView;
    private RelativeLayout mLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_location;
    }

    @Override
    protected MapView createMapView(Bundle savedInstanceState) {
        MapView mapView = (MapView) findViewById(R.id.map);
        horizontalScrollView = (RealTimeLocationHorizontalScrollView) findViewById(R.id
                .scroll_view);
        mExitImageView = (ImageView) findViewById(android.R.id.icon);
        mCloseImageView = (ImageView) findViewById(android.R.id.icon1);
        mExitImageView.setOnClickListener(this);
        mCloseImageView.setOnClickListener(this);
        mParticipantTextView = (TextView) findViewById(android.R.id.text1);
        mLayout = (RelativeLayout) findViewById(R.id.layout);
        // consume touches so they don't reach the map below
        mLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Registration is paired with the unregister in onDestroy, so events stop reaching a
        // finished activity.
        EventBus.getDefault().register(this);
        // The type arrives as an int, defaulting to 0, and is converted with
        // ConversationType.setValue; the type and targetId key every session query in this class.
        int conversation = getIntent().getIntExtra("conversationType", 0);
        targetId = getIntent().getStringExtra("targetId");
        conversationType = Conversation.ConversationType.setValue(conversation);

        return mapView;
    }

    @Override
    protected void initData() {
        // Runs the parent's setup before reading participants, which need conversationType and
        // targetId from createMapView.
        super.initData();
        List<String> userList = RongIMClient.getInstance().getRealTimeLocationParticipants
                (conversationType, targetId);
        // With no participants the label is left unset until the first join event.
        if (userList != null && userList.size() > 0) {
            for (String userId : userList) {
                addUserInfoToScrollView(userId);
            }
            // Shows the count from the list at once; each avatar lookup that succeeds then
            // recounts from the session.
            setParticipantTextView(userList.size());
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Exit leaves the location session before closing. Close only closes the screen and stays
        // in the session.
        if (v == mExitImageView) {
            RongIMClient.getInstance().quitRealTimeLocation(conversationType, targetId);
            finish();
        } else if (v == mCloseImageView) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(RongEvent.RealTimeLocationJoinEvent event) {
        addUserInfoToScrollView(event.getUserId());
    }

    public void onEventMainThread(RongEvent.RealTimeLocationQuitEvent event) {
        String userId = event.getUserId();
        removeMarker(userId);
        horizontalScrollView.removeUserFromView(userId);
        // Recounts from the session after the quit, passing -1 instead of decrementing a local
        // number.
        setParticipantTextView(-1);
    }

    /**
     * Every location update triggers a server lookup of the sender. The marker moves only if the
     * lookup succeeds, using the coordinates carried by the event.
     */
    public void onEventMainThread(final RongEvent.RealTimeLocationReceiveEvent event) {
        AppARequest.postRequest(this, "/app/friend/queryFriendInfoByUserName", event.getUserId(), AppARequest
                        .RequestType.STRING,
                new CallBack<QueryFriendInfoByUserNameResponseBean>(new TypeReference<QueryFriendInfoByUserNameResponseBean>
                        () {
                }) {
                    @Override
                    public void onFailed(int code, String strResponse) {
                        ToastUtils.showFailed(RealTimeLocationActivity.this,
                                strResponse, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onSuccess(QueryFriendInfoByUserNameResponseBean responseBody,
                                          int responseCode, String responseMessage) {
                        // Builds the marker's user from the server username and nickname, with the
                        // avatar Uri formed from the fixed server prefix and the headimg path.
                        UserInfo info = new UserInfo(responseBody.getUsername()
                                , responseBody.getNickname()
                                , Uri.parse("http://server.example:8080/front" + responseBody.getHeadimg()));
                        moveMarker(new LatLng(event.getLatitude(), event.getLongitude()),
                                info);
                    }
                });
    }

    /**
     * Adds the avatar only after the server lookup succeeds. A failed lookup shows a toast and
     * adds nothing, though the label still counts the user from the session.
     */
    private void addUserInfoToScrollView(String userId) {
        AppARequest.postRequest(this, "/app/friend/queryFriendInfoByUserName", userId, AppARequest.RequestType.STRING,
                new CallBack<QueryFriendInfoByUserNameResponseBean>(new TypeReference<QueryFriendInfoByUserNameResponseBean>() {
                }) {
                    @Override
                    public void onFailed(int code, String strResponse) {
                        ToastUtils.showFailed(RealTimeLocationActivity.this,
                                strResponse, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onSuccess(QueryFriendInfoByUserNameResponseBean
                                                  responseBody, int responseCode, String
                                                  responseMessage) {
                        horizontalScrollView.addUserToView(new UserInfo(responseBody
                                .getUsername(), responseBody.getNickname(), Uri.parse(
                                "http://server.example:8080/front" + responseBody.getHeadimg())));
                        setParticipantTextView(-1);
                    }
                });
    }

    /**
     * @param count participant count, or -1 to query it from the current session
     */
    private void setParticipantTextView(int count) {
        // -1 means "ask the session". If the session returns no list or an empty list, count is
        // 0.
        if (count == -1) {
            List<String> userList = RongIMClient.getInstance().getRealTimeLocationParticipants
                    (conversationType, targetId);
            if (userList != null && userList.size() > 0) {
                count = userList.size();
            } else {
                count = 0;
            }
        }
        // Formats the count into a fixed label; for example, 3 becomes " 3" followed by the label
        // text.
        mParticipantTextView.setText(String.format(" %1$d人在共享位置", count));
    }
}
