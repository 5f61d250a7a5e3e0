/*
 * Hosts a private chat opened from an intent data URI whose query holds the target id and an
 * optional title. Each incoming intent sets the screen title, starts a RongIM connection with the
 * user's sub token, and clears the unread count of the matching friend in the local store. Leaving
 * the screen clears that count again and then sends a broadcast.
 */
package com.dordedex.luson.breo.ui.activitys.friend;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.network.bean.response.FriendResponseBean;
import com.dordedex.luson.breo.rongcloud.DemoContext;
import com.dordedex.luson.breo.util.BreoUtil;
import com.dordedex.luson.breo.util.UserUtil;

public class ConversationActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ConversationActivity.class.getSimpleName();
    /**
     * Target id from the latest intent; read again in onDestroy to find the friend whose unread
     * count is reset.
     */
    private String mTargetId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void initData() {
        dealTitle(getIntent());
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        FriendResponseBean friendResponseBean = DemoContext.getInstance().getFriendResponseBean(mTargetId);
        if (friendResponseBean != null) {
            friendResponseBean.setUnRead(0);
            DemoContext.getInstance().update(friendResponseBean);
        }

        sendBroadcast(new Intent("com.example.app.groupmsg"));
    }

    private void dealTitle(Intent intent) {
        // getData() must be non-null, so this screen has to be opened with a URI.
        mTargetId = intent.getData().getQueryParameter("targetId");
        String title = intent.getData().getQueryParameter("title");
        if (!TextUtils.isEmpty(title)) {
            setTvTitle(title);
        } else {
            // An empty or missing title falls back to the target id.
            setTvTitle(mTargetId);
        }
        BreoUtil.connectRongYun(this, UserUtil.getInstance().getUserUpBean(this).getSubtoken(), new BreoUtil.ConneckRongYunListener() {
            @Override
            public void onSuccess() {

            }
        });
        FriendResponseBean friendResponseBean = DemoContext.getInstance().getFriendResponseBean(mTargetId);
        if (friendResponseBean != null) {
            friendResponseBean.setUnRead(0);
            DemoContext.getInstance().update(friendResponseBean);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance re-reads the new intent, so the target and title follow it.
        dealTitle(intent);
    }
}
