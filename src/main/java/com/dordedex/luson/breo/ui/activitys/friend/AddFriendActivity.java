/*
 * Shows the profile of a user who asked to become a friend and lets the current user accept or
 * decline. On start it posts the requester's username to the server, fills the avatar, name, sex,
 * nickname and age from the reply, and only then enables the two buttons. A choice first makes
 * sure the RongIM connection is up, then sends the requester a private text message whose extra
 * carries an accept or refuse code. Only after that message is sent does it post the decision to
 * the server. On server success an accepted requester is added to the local friend store, a
 * broadcast goes out and the screen closes.
 */
package com.dordedex.luson.breo.ui.activitys.friend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.network.AppARequest;
import com.dordedex.luson.breo.network.CallBack;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.network.bean.request.IsAgreeAddFriendRequestBean;
import com.dordedex.luson.breo.network.bean.response.FriendResponseBean;
import com.dordedex.luson.breo.network.bean.response.QueryFriendInfoByUserNameResponseBean;
import com.dordedex.luson.breo.rongcloud.DemoContext;
import com.dordedex.luson.breo.rongcloud.ImConfig;
import com.dordedex.luson.breo.util.BreoUtil;
import com.dordedex.luson.breo.util.ToastUtils;
import com.dordedex.luson.breo.util.UserUtil;
import com.dordedex.luson.breo.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * Desc:请求加好友
 */
public class AddFriendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extras key under which the caller passes the requester's username; that value is both the
     * server lookup key and the IM target id for the reply message.
     */
    public static final String FRIEND_USER_NAME_KEY = "friendUserName.key";
    private static final String TAG = "AddFriendActivity";
    private CircleImageView ivFriendAvatar;
    private TextView tvUserName, tvSex, tvNickName, tvAge;
    private Button btnAgree, btnDisAgree;
    private ImageView ivSex;

    /**
     * Current user's stored bean, read once in initData; its sub token is used to reconnect RongIM
     * when needed, and sendAgreeOrNot does nothing while it is null.
     */
    private UserUpBean userUpBean;
    /**
     * Requester profile from the lookup reply; null until onSuccess runs, which keeps
     * sendAgreeOrNot a no-op before then, and copied into the local friend store on accept.
     */
    public QueryFriendInfoByUserNameResponseBean friendBean;
    /**
     * Birthdays are parsed as year-month-day text for the age.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private String friendUserName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_friend;
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras friendUserName stays null and is still what postFriendInfoById posts.
            friendUserName = bundle.getString(FRIEND_USER_NAME_KEY);
        }
        userUpBean = UserUtil.getInstance().getUserUpBean(this);
    }

    @Override
    protected void initView() {
        ivFriendAvatar = (CircleImageView) findViewById(R.id.iv_FriendAvatar);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvSex = (TextView) findViewById(R.id.tvSex);
        ivSex = (ImageView) findViewById(R.id.ivSex);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        tvAge = (TextView) findViewById(R.id.tvAge);
        btnAgree = (Button) findViewById(R.id.btnAgree);
        btnDisAgree = (Button) findViewById(R.id.btnDisAgree);

        // Both buttons stay disabled until the profile request succeeds, so no decision can be
        // sent before friendBean is set.
        btnAgree.setEnabled(false);
        btnDisAgree.setEnabled(false);
    }

    @Override
    protected void initListener() {
        btnAgree.setOnClickListener(this);
        btnDisAgree.setOnClickListener(this);
        // The lookup starts here and reads friendUserName, so initData must already have filled
        // it.
        postFriendInfoById(friendUserName);
    }

    private void postFriendInfoById(String userName) {
        // The username goes as a plain string rather than a JSON body; the TypeReference tells the
        // callback which bean to parse the reply into.
        AppARequest.postRequest(this, "/app/friend/queryFriendInfoByUserName", userName, AppARequest.RequestType.STRING, new CallBack<QueryFriendInfoByUserNameResponseBean>(new TypeReference<QueryFriendInfoByUserNameResponseBean>() {
        }) {

            @Override
            public void onFailed(int errorCode, String message) {
                // On failure the buttons stay disabled, so the screen shows only the toast and
                // cannot send a decision.
                ToastUtils.showFailed(AddFriendActivity.this, message, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(QueryFriendInfoByUserNameResponseBean bean, int responseCode, String message) {
                friendBean = bean;

                // The avatar path from the reply is appended to a fixed server prefix; only the
                // completion callback does any work.
                ImageLoader.getInstance().displayImage("http://app-server.example:8080/front" + bean.getHeadimg(), ivFriendAvatar, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        ((ImageView) view).setImageBitmap(null);
                        ((ImageView) view).setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

                tvUserName.setText(bean.getUsername());
                // Sex code "0" means male; any other value, null included, shows female.
                if ("0".equals(bean.getSex())) {
                    tvSex.setText(R.string.text_male);
                    ivSex.setImageResource(R.mipmap.man_icon);
                } else {
                    tvSex.setText(R.string.text_female);
                    ivSex.setImageResource(R.mipmap.woman_icon);
                }
                tvNickName.setText(bean.getNickname());
                // Age is the difference of calendar years, one less while this year's birthday is
                // still to come. A birthday that fails to parse leaves 0.
                Calendar calendar = Calendar.getInstance();
                int year = 0;
                try {
                    Date date = dateFormat.parse(bean.getBirthday());
                    calendar.setTime(date);
                    int birthYear = calendar.get(Calendar.YEAR);
                    // Zero-based month times 100 plus day gives one number that orders by month,
                    // then day, because a day never reaches 100. For example, birth month index 7,
                    // day 15 gives 715. A current value of 210 is smaller, so a year difference of
                    // 34 becomes 33.
                    int birthMonthDay = calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
                    calendar.setTime(new Date());
                    year = calendar.get(Calendar.YEAR);
                    year = year - birthYear;
                    if (calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH) < birthMonthDay) {
                        year--;
                    }
                } catch (ParseException | NullPointerException e) {
                    e.printStackTrace();
                }
                tvAge.setText(year + "");

                btnAgree.setEnabled(true);
                btnDisAgree.setEnabled(true);
            }
        });
    }

    /**
     * Reports the decision to the server: status "1" for accept and "2" for refuse, with the same
     * text that was sent over IM as content. The user id comes from a freshly read stored user
     * bean, not from the userUpBean field.
     */
    private void postAuth(String friendUserId, String status, String content) {
        UserUpBean mUserUpBean = UserUtil.getInstance().getUserUpBean(this);
        IsAgreeAddFriendRequestBean bean = new IsAgreeAddFriendRequestBean();
        bean.setUserid(mUserUpBean.getId());
        bean.setFriendid(friendUserId);
        bean.setContent(content);
        bean.setStatus(status);

        AppARequest.postRequest(this, "/app/friend/isAgreeAddFriend", bean, AppARequest.RequestType.BODY, new CallBack<String>(new TypeReference<String>() {
        }) {
            @Override
            public void onFailed(int errorCode, String message) {
                ToastUtils.showFailed(AddFriendActivity.this, message, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(String s, int responseCode, String message) {
                ToastUtils.showSuccess(AddFriendActivity.this, message, Toast.LENGTH_SHORT);
                // Only an accepted request adds the requester locally; the fastjson round trip
                // copies the properties whose names match from the lookup bean into a
                // FriendResponseBean.
                if ("1".equals(status)) {
                    DemoContext.getInstance().addFriend(JSON.parseObject(JSON.toJSONString(friendBean), FriendResponseBean.class));
                }
                // Sent for both accept and refuse, before the screen is closed.
                sendBroadcast(new Intent("comm.example.app.groupaddfriend"));
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both buttons take the same path. They send at once when the application reports a RongIM
        // connection; otherwise they connect with the user's sub token and send from the success
        // callback.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btnAgree:
                if (getBreoApplication().isRongCloudConnect()) {
                    sendAgreeOrNot(true);
                } else {
                    // If the connection never succeeds, nothing is sent and the screen stays open.
                    BreoUtil.connectRongYun(this, userUpBean.getSubtoken(), new BreoUtil.ConneckRongYunListener() {
                        @Override
                        public void onSuccess() {
                            sendAgreeOrNot(true);
                        }
                    });
                }
                break;
            case R.id.btnDisAgree:
                if (getBreoApplication().isRongCloudConnect()) {
                    sendAgreeOrNot(false);
                } else {
                    BreoUtil.connectRongYun(this, userUpBean.getSubtoken(), new BreoUtil.ConneckRongYunListener() {
                        @Override
                        public void onSuccess() {
                            sendAgreeOrNot(false);
                        }
                    });
                }
                break;
        }
    }

    /**
     * The IM reply goes out before the server call. The server request is made only from the
     * send's success callback, so a failed send is just logged.
     */
    private void sendAgreeOrNot(boolean isAgree) {
        // Guards against a click arriving before the profile or the stored user is available.
        if (userUpBean == null || friendBean == null) {
            return;
        }
        if (isAgree) {
            TextMessage textMessage = TextMessage.obtain(getString(R.string.agree));
            // The extra holds the accept code as a string, so the message carries more than its
            // visible text.
            textMessage.setExtra(String.valueOf(ImConfig.AGREE_ADD_FRIEND_NO_AUTH));
            RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE,
                    friendUserName,
                    textMessage, "", "",
                    new RongIMClient.SendMessageCallback() {
                        @Override
                        public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                            Timber.d("onError: SendMessageCallback");
                        }

                        @Override
                        public void onSuccess(Integer integer) {
                            Timber.d("onSuccess: SendMessageCallback");
                            // Status "1" marks acceptance, which makes postAuth add the requester
                            // locally.
                            postAuth(friendBean.getId() + "", "1", getString(R.string.agree));
                        }
                    });

        } else {
            TextMessage textMessage = TextMessage.obtain(getString(R.string.refuse));
            // Refusal puts its own code in the extra.
            textMessage.setExtra(String.valueOf(ImConfig.DES_AGREE_ADD_FRIEND));
            RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE,
                    friendUserName,
                    textMessage, "", "",
                    new RongIMClient.SendMessageCallback() {
                        @Override
                        public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                            Timber.d("onError: SendMessageCallback");
                        }

                        @Override
                        public void onSuccess(Integer integer) {
                            Timber.d("onSuccess: SendMessageCallback");
                            // Status "2" marks refusal, so postAuth will not add a friend locally.
                            postAuth(friendBean.getId() + "", "2", getString(R.string.refuse));
                        }
                    });
        }
    }
}
