/*
 * Runs a friend screen in one of two modes, picked by the int extra under FRIEND_KEY. SEARCH_TYPE
 * filters locally stored friends as the user types, and a tap on a row opens a private chat.
 * ADD_TYPE, the default, sends the typed keyword to the server friend search one page at a time,
 * and a tap asks the server whether the user is already a friend before opening
 * FriendInfoActivity. Every search path clears or appends to the single friendBeans list held by
 * FriendListAdapter, then notifies the adapter. The page counter and keywords are kept in fields
 * so that pull-to-load-more can continue the last remote search.
 */
package com.dordedex.luson.breo.ui.activitys.friend;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.base.BaseAdapter;
import com.dordedex.luson.breo.network.AppARequest;
import com.dordedex.luson.breo.network.CallBack;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.network.bean.request.IsFriendRequestBean;
import com.dordedex.luson.breo.network.bean.request.SearchFriendListRequestBean;
import com.dordedex.luson.breo.network.bean.response.FriendResponseBean;
import com.dordedex.luson.breo.network.bean.response.SearchFriendResponse;
import com.dordedex.luson.breo.rongcloud.DemoContext;
import com.dordedex.luson.breo.util.KeyboardUtils;
import com.dordedex.luson.breo.util.ToastUtils;
import com.dordedex.luson.breo.util.UserUtil;
import com.dordedex.luson.breo.util.ViewHolder;
import com.dordedex.luson.breo.widget.CircleImageView;
import com.dordedex.luson.breo.widget.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FriendsActivity extends BaseActivity implements View.OnClickListener,
        XListView.IXListViewListener {
    /**
     * Intent extra key whose int value is ADD_TYPE or SEARCH_TYPE; a missing key or missing extras
     * both leave the screen in ADD_TYPE.
     */
    public static final String FRIEND_KEY = "friend.key";
    public static final int ADD_TYPE = 0;
    public static final int SEARCH_TYPE = 1;
    private static final String TAG = "FriendsActivity";
    private TextView tv_title;
    private EditText et_addFriiend;
    private ImageView iv_search;
    private XListView listAddFriends;
    private FriendListAdapter friendListAdapter;
    /**
     * Current mode. It starts at 0, which equals ADD_TYPE. A value that is neither constant leaves
     * the title unset, and taps do nothing.
     */
    private int frienfType;
    /**
     * The adapter keeps a reference to this list, so it is only cleared and refilled in place,
     * never reassigned.
     */
    private List<FriendResponseBean> friendBeans = new ArrayList<>();
    /**
     * Last non-empty text passed to doSearch; onLoadMore reuses it to fetch the next page of the
     * same remote search.
     */
    private String keywords;
    /**
     * One-based page of the remote search. A new search resets it to 1, each load-more adds 1, and
     * a failed load-more subtracts 1 again.
     */
    private int currentPage;
    private UserUpBean userUpBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friends;
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            frienfType = extras.getInt(FRIEND_KEY, ADD_TYPE);
        }

        // Supplies the current user's id for the isFriend request when a row or avatar is tapped
        // in add mode.
        userUpBean = UserUtil.getInstance().getUserUpBean(this);
    }

    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_addFriiend = (EditText) findViewById(R.id.et_addFriiend);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        listAddFriends = (XListView) findViewById(R.id.listAddFriends);
        iv_search.setOnClickListener(this);

        // The title and hint follow the mode, so both must be read in initData before this runs.
        if (frienfType == SEARCH_TYPE) {
            tv_title.setText(getResources().getString(R.string.search_friend));
            et_addFriiend.setHint(getResources().getString(R.string.hint_search_friend));
        } else if (frienfType == ADD_TYPE) {
            tv_title.setText(getResources().getString(R.string.add_friens));
            et_addFriiend.setHint(getResources().getString(R.string.hint_add_friend));
        }
    }

    @Override
    protected void initListener() {
        // The adapter is created here, so searchLocalFriend must not run before this point; the
        // initial call at the end of this method comes after it.
        friendListAdapter = new FriendListAdapter(this, friendBeans);

        listAddFriends.setAdapter(friendListAdapter);
        listAddFriends.setXListViewListener(this);
        // Both pull gestures start disabled. onLoad turns on pull-refresh after the first server
        // reply, and onSuccess turns load-more on or off from isLast.
        listAddFriends.setPullLoadEnable(false);
        listAddFriends.setPullRefreshEnable(false);
        et_addFriiend.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter triggers a search, so one press does not search
                // twice. Returning true consumes the key so no newline is inserted.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent
                        .ACTION_DOWN) {
                    KeyboardUtils.closeInput(FriendsActivity.this, v);
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        et_addFriiend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only search mode filters live on each edit; add mode waits for Enter or the
                // search icon, so typing sends no server request.
                if (frienfType == SEARCH_TYPE) {
                    searchLocalFriend(s.toString());
                }
            }
        });
        listAddFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by the list header
                final FriendResponseBean friendBean = friendBeans.get(position - 1);
                // In search mode the username is used as the chat target id and the nickname as
                // the title; in add mode the server first decides whether this is a friend.
                if (frienfType == SEARCH_TYPE) {
                    if (RongIM.getInstance() != null)
                        RongIM.getInstance().startPrivateChat(FriendsActivity.this, friendBean
                                .getUsername(), friendBean.getNickname());
                } else if (frienfType == ADD_TYPE) {
                    // The numeric friend id is turned into a string by concatenating it with an
                    // empty string, matching the String field of IsFriendRequestBean.
                    postisFriend(userUpBean.getId(), friendBean.getId() + "", friendBean);
                }

            }
        });
        if (frienfType == SEARCH_TYPE) {
            // Fills the list at startup with whatever the local lookup returns for an empty
            // keyword, before the user types anything.
            searchLocalFriend("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                KeyboardUtils.closeInput(this, v);
                doSearch();
                break;
            default:
                break;
        }
    }

    private void doSearch() {
        String text = et_addFriiend.getText().toString();
        // An empty keyword only shows a toast and ends a pull-to-refresh. The current list, page
        // number and keywords are left as they were.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showInfo(this, getString(R.string.enter_keywords), Toast.LENGTH_SHORT);
            listAddFriends.stopRefresh();
            return;
        }
        // Stored only after the empty check, so an empty submit keeps the previous keywords for
        // onLoadMore.
        keywords = text;

        if (frienfType == SEARCH_TYPE) {
            searchLocalFriend(keywords);
        } else if (frienfType == ADD_TYPE) {
            // false starts a fresh search: the page is reset to 1 and the list is replaced when
            // the reply arrives.
            postSearchRemoteFriend(keywords, false);
        }
    }

    /**
     * Binds one FriendResponseBean to the list_friend row layout through the ViewHolder lookups.
     */
    private class FriendListAdapter extends BaseAdapter<FriendResponseBean> {

        FriendListAdapter(Activity context, List<FriendResponseBean> list) {
            super(context, list, R.layout.list_friend);
        }

        @Override
        public void viewHandler(int position, final FriendResponseBean friendBean, View view) {
            CircleImageView ivAvatar = ViewHolder.get(view, R.id.ivAvatar);
            ImageView ivSex = ViewHolder.get(view, R.id.ivSex);
            TextView tvNickName = ViewHolder.get(view, R.id.tvNickName);
            TextView tvUserName = ViewHolder.get(view, R.id.tvUserName);

            // The avatar URL is the fixed server prefix with the relative headimg path appended.
            ImageLoader.getInstance().displayImage("http://server.example:8080/front" + friendBean.getHeadimg()
                    , ivAvatar);

            // A null or empty nickname shows the default nickname string; checking "".equals first
            // cannot throw on null.
            if ("".equals(friendBean.getNickname()) || friendBean.getNickname() == null) {
                tvNickName.setText(getResources().getString(R.string.default_nickname));
            } else {
                tvNickName.setText(friendBean.getNickname());
            }
            tvUserName.setText(friendBean.getUsername());
            // Sex "0" shows the man icon and "1" the woman icon. Any other value, including null,
            // also falls back to the man icon.
            if ("0".equals(friendBean.getSex())) {
                ivSex.setImageResource(R.mipmap.man_icon);
            } else if ("1".equals(friendBean.getSex())) {
                ivSex.setImageResource(R.mipmap.woman_icon);
            } else {
                ivSex.setImageResource(R.mipmap.man_icon);
            }

            // In search mode the rows come from the local friend store, so the info page opens
            // with isFriend true and no server call. Other modes do the same server check as a row
            // tap.
            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (frienfType == SEARCH_TYPE) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("friendInfo.key", friendBean);
                        bundle.putBoolean("isFriend.key", true);
                        callMe(FriendInfoActivity.class, bundle);
                    } else {
                        postisFriend(userUpBean.getId(), friendBean.getId() + "",
                                friendBean);
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh re-runs the current text as a new search, so in add mode it restarts at
        // page 1.
        doSearch();
    }

    @Override
    public void onLoadMore() {
        // Continues the last remote search with the stored keywords and the next page number.
        postSearchRemoteFriend(keywords, true);
    }

    /**
     * Called after every server reply, success or failure, to stop both loading indicators and
     * allow pull-refresh from then on.
     */
    private void onLoad() {
        listAddFriends.setPullRefreshEnable(true);

        listAddFriends.stopRefresh();
        listAddFriends.stopLoadMore();
    }

    /**
     * The parameter shadows the keywords field, so a local search never changes what onLoadMore
     * would send. The whole list is replaced and no paging applies.
     */
    private void searchLocalFriend(String keywords) {
        List<FriendResponseBean> friendInfos = DemoContext.getInstance()
                .findByKeyword(keywords);
        friendBeans.clear();
        friendBeans.addAll(friendInfos);
        friendListAdapter.notifyDataSetChanged();
    }

    /**
     * 搜索远程朋友
     */
    private void postSearchRemoteFriend(String keywords, final boolean isLoadMore) {
        Timber.d("postSearchRemoteFriend: is called");

        // For example, a first search requests page 1 and two load-mores request pages 2 and 3. If
        // page 3 fails, onFailed sets the counter back to 2, so the next load-more asks for 3
        // again.
        if (isLoadMore) {
            currentPage++;
        } else {
            currentPage = 1;
        }

        SearchFriendListRequestBean requestBean = new SearchFriendListRequestBean();
        SearchFriendListRequestBean.ParamBean paramBean = new SearchFriendListRequestBean
                .ParamBean();
        paramBean.setSearch(keywords);
        requestBean.setParam(paramBean);
        requestBean.setPageNumber(currentPage);

        AppARequest.postRequest(this, "/app/friend/searchFriendList", requestBean, AppARequest.RequestType.BODY, new CallBack<SearchFriendResponse>(new TypeReference<SearchFriendResponse>() {
        }) {
            @Override
            public void onFailed(int code, String error) {
                ToastUtils.showError(FriendsActivity.this, "失败:" + error, Toast.LENGTH_SHORT);
                Timber.e("onFailed: " + error);
                // A failed load-more asks for the same page again next time.
                if (isLoadMore)
                    currentPage--;
                onLoad();
            }

            @Override
            public void onSuccess(SearchFriendResponse responseBody, int responseCode, String
                    responseMessage) {
                Timber.e("onSucess: " + responseBody);
                // A fresh search replaces the rows, while load-more appends the new page after the
                // rows already shown.
                if (!isLoadMore)
                    friendBeans.clear();

                friendBeans.addAll(responseBody.getList());
                friendListAdapter.notifyDataSetChanged();
                onLoad();

                // The server's isLast flag decides whether another pull-to-load is offered.
                if (responseBody.isLast()) {
                    listAddFriends.setPullLoadEnable(false);
                } else {
                    listAddFriends.setPullLoadEnable(true);
                }
            }
        });
    }

    /**
     * Asks the server whether the two users are friends, then opens the friend info page.
     */
    private void postisFriend(final String userid, final String friendid,
                              final FriendResponseBean friendBean) {
        // On failure this only shows a toast and stays on the list. On success the server's answer
        // goes to FriendInfoActivity under "isFriend.key", together with the tapped bean.
        IsFriendRequestBean requestBean = new IsFriendRequestBean();
        requestBean.setUserid(userid);
        requestBean.setFriendid(friendid);
        AppARequest.postRequest(this, "/app/friend/isFriend", requestBean, AppARequest.RequestType.BODY, new CallBack<Boolean>(new TypeReference<Boolean>() {
        }) {
            @Override
            public void onFailed(int code, String error) {
                ToastUtils.showFailed(FriendsActivity.this, error, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(Boolean isFriend, int responseCode, String
                    responseMessage) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("friendInfo.key", friendBean);
                bundle.putBoolean("isFriend.key", isFriend);
                callMe(FriendInfoActivity.class, bundle);
            }
        });
    }
}
