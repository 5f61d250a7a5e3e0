/*
 * Shows a user's profile passed in through the intent and offers actions that depend on whether
 * that user is already a friend: chat and delete for a friend, add for anyone else. Chat opens a
 * RongIM private conversation directly. Delete and add each ask for confirmation in a dialog, then
 * send the other user a private text message whose extra carries a delete or add-request code.
 * Only after that send succeeds do they post the matching request to the server. A successful
 * delete also removes the friend from the local store, broadcasts and closes the screen; a
 * successful add request only shows a toast.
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

import com.alibaba.fastjson.TypeReference;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.network.AppARequest;
import com.dordedex.luson.breo.network.CallBack;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.network.bean.request.AddFriendOrShowHealthRequestBean;
import com.dordedex.luson.breo.network.bean.request.DelFriendRequestBean;
import com.dordedex.luson.breo.network.bean.response.FriendResponseBean;
import com.dordedex.luson.breo.rongcloud.DemoContext;
import com.dordedex.luson.breo.rongcloud.ImConfig;
import com.dordedex.luson.breo.util.ToastUtils;
import com.dordedex.luson.breo.util.UserUtil;
import com.dordedex.luson.breo.widget.CircleImageView;
import com.dordedex.luson.breo.widget.dialog.AlertDialog;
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
 * Desc: 好友详情
 */
public class FriendInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Boolean extra that chooses the button set; when it is absent the user is treated as not a
     * friend.
     */
    public static final String IS_FRIEND_KEY = "isFriend.key";
    /**
     * Serializable extra holding the profile to show; without it the fields stay empty, and the
     * delete and add actions do nothing.
     */
    public static final String FRIEND_INFO_KEY = "friendInfo.key";
    private static final String TAG = "FriendInfoActivity";
    private CircleImageView ivFriendAvatar;
    private TextView tvUserName, tvSex, tvNickName, tvAge;
    private ImageView ivSex;
    private Button btnAddFriend, btnChat, btnDeleteFriend;
    /**
     * Its username doubles as the IM target id for chat and for the delete and add messages.
     */
    private FriendResponseBean friendInfo;
    /**
     * Read once in initData; delete and add are refused while it is null.
     */
    private UserUpBean userUpBean;

    /**
     * Parses birthdays given as year-month-day text for the age.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private boolean isFriend = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend_info;
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isFriend = bundle.getBoolean(IS_FRIEND_KEY, false);
            friendInfo = (FriendResponseBean) bundle.getSerializable(FRIEND_INFO_KEY);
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
        btnChat = (Button) findViewById(R.id.btnChat);
        btnDeleteFriend = (Button) findViewById(R.id.btnDeleteFriend);
        btnAddFriend = (Button) findViewById(R.id.btnAddFriend);

        // Every profile field is filled here from the passed bean, so this screen makes no lookup
        // request.
        if (friendInfo != null) {
            // The avatar path is appended to a fixed server prefix; only the completion callback
            // sets the image.
            ImageLoader.getInstance().displayImage("http://app-server.example:8080/front" + friendInfo.getHeadimg(), ivFriendAvatar, new ImageLoadingListener() {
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

            tvUserName.setText(friendInfo.getUsername());
            // Sex code "0" is male and "1" is female; any other value, null included, falls back
            // to male.
            if ("0".equals(friendInfo.getSex())) {
                tvSex.setText(R.string.text_male);
                ivSex.setImageResource(R.mipmap.man_icon);
            } else if ("1".equals(friendInfo.getSex())) {
                tvSex.setText(R.string.text_female);
                ivSex.setImageResource(R.mipmap.woman_icon);
            } else {
                tvSex.setText(R.string.text_male);
                ivSex.setImageResource(R.mipmap.man_icon);
            }
            // A null or empty nickname shows the default text; calling equals on the literal keeps
            // the first check from failing on null.
            if (!"".equals(friendInfo.getNickname()) && friendInfo.getNickname() != null) {
                tvNickName.setText(friendInfo.getNickname());
            } else {
                tvNickName.setText(getResources().getString(R.string.default_nickname));
            }
            Calendar calendar = Calendar.getInstance();
            int year = 0;
            try {
                Date date = dateFormat.parse(friendInfo.getBirthday());
                calendar.setTime(date);
                int birthYear = calendar.get(Calendar.YEAR);
                // Zero-based month times 100 plus day orders by month, then day. For example,
                // birth month index 11, day 3 gives 1103, and an equal current value is not
                // smaller, so a birthday falling today counts as reached and no year is taken off.
                int birthMonthDay = calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
                calendar.setTime(new Date());
                year = calendar.get(Calendar.YEAR);
                year = year - birthYear;
                // One year less while this year's birthday is still to come.
                if (calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH) < birthMonthDay) {
                    year--;
                }
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
                year = 0;
            }
            tvAge.setText(year + "");
        }
        // Friends get chat and delete, others get only add; the hidden buttons keep their
        // listeners but cannot be clicked.
        if (isFriend) {
            btnAddFriend.setVisibility(View.GONE);
        } else {
            btnChat.setVisibility(View.GONE);
            btnDeleteFriend.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        btnAddFriend.setOnClickListener(this);
        btnChat.setOnClickListener(this);
        btnDeleteFriend.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnChat:
                // The username is the conversation target and the nickname is its title.
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startPrivateChat(this, friendInfo.getUsername(), friendInfo.getNickname());
                }
                break;
            case R.id.btnDeleteFriend:
                // Both beans must exist before the confirmation dialog is even shown.
                if (userUpBean != null && friendInfo != null) {
                    new AlertDialog(this).builder().setMsg(getString(R.string.is_need_delete_friend)).setNegativeButton(getString(R.string.cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The delete message goes out first; the server delete happens only in
                            // its success callback, and a failed send is only logged.
                            TextMessage textMessage = TextMessage.obtain(getString(R.string.text_delete));
                            textMessage.setExtra(String.valueOf(ImConfig.DEL_FRIEND));
                            RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE,
                                    friendInfo.getUsername(),
                                    textMessage, "", "",
                                    new RongIMClient.SendMessageCallback() {
                                        @Override
                                        public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                                            Timber.d("onError: SendMessageCallback");
                                        }

                                        @Override
                                        public void onSuccess(Integer integer) {
                                            Timber.d("onSuccess: SendMessageCallback");
                                            // The friend id is turned into a string for the
                                            // request bean.
                                            postDelFriend(friendInfo.getId() + "");
                                        }
                                    });

                        }
                    }).show();
                }
                break;
            case R.id.btnAddFriend:
                if (userUpBean != null && friendInfo != null) {

                    new AlertDialog(this).builder().setMsg(getString(R.string.is_need_add_friend)).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The add-request message carries the add-auth code in its extra and,
                            // like delete, reaches the server only after a successful send.
                            TextMessage textMessage = TextMessage.obtain(getString(R.string.add_friend_text));
                            textMessage.setExtra(String.valueOf(ImConfig.ADD_FRIEND_AUTH));
                            RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE,
                                    friendInfo.getUsername(),
                                    textMessage, "", "",
                                    new RongIMClient.SendMessageCallback() {
                                        @Override
                                        public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                                            Timber.d("onError: SendMessageCallback");
                                        }

                                        @Override
                                        public void onSuccess(Integer integer) {
                                            Timber.d("onSuccess: SendMessageCallback");
                                            // Type "1" and auth flag "1" go with the request; the
                                            // sender is the current user and the target is the
                                            // shown profile.
                                            postAddFriend(userUpBean.getId(), friendInfo.getId() + "", "1", getString(R.string.add_friend_text), "1");
                                        }
                                    });

                        }
                    }).show();
                }
                break;
        }
    }

    /**
     * Deletes on the server by friend id. On success it removes the friend locally by username,
     * broadcasts, shows the server message and closes the screen.
     */
    private void postDelFriend(String friendId) {
        DelFriendRequestBean bean = new DelFriendRequestBean();
        bean.setFriendid(friendId);
        AppARequest.postRequest(this, "/app/friend/delFriend", bean, AppARequest.RequestType.BODY, new CallBack<String>(new TypeReference<String>() {
        }) {

            @Override
            public void onFailed(int errorCode, String message) {
                ToastUtils.showFailed(FriendInfoActivity.this, message, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(String s, int responseCode, String message) {
                // The local store is changed before the broadcast is sent.
                DemoContext.getInstance().delFriend(friendInfo.getUsername());
                sendBroadcast(new Intent("comm.example.app.groupaddfriend"));
                ToastUtils.showSuccess(FriendInfoActivity.this, message, Toast.LENGTH_SHORT);
                FriendInfoActivity.this.finish();
            }
        });
    }

    /**
     * Posts an add request built from the five arguments; on success only the server message is
     * toasted, the screen stays open and the local store is left unchanged.
     */
    private void postAddFriend(String userId, String friendId, String addOrDel, String content, String isUserAuth) {

        AddFriendOrShowHealthRequestBean bean = new AddFriendOrShowHealthRequestBean();
        bean.setUserid(userId);
        bean.setFriendid(friendId);
        bean.setType(addOrDel);
        bean.setContent(content);
        bean.setIsuserauth(isUserAuth);
        AppARequest.postRequest(this, "/app/friend/requestAddFriendOrShowHealth", bean, AppARequest.RequestType.BODY, new CallBack<String>(new TypeReference<String>() {
        }) {
            @Override
            public void onFailed(int errorCode, String message) {
                ToastUtils.showFailed(FriendInfoActivity.this, message, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(String s, int responseCode, String message) {
                ToastUtils.showSuccess(FriendInfoActivity.this, message, Toast.LENGTH_SHORT);
            }
        });
    }
}
