/*
 * Keeps one in-memory list, friends, that mirrors the local friend store and feeds both
 * FriendAdapter and the row clicks. loadFriends is the only method that refills it, and it is
 * reached three ways: once on opening, again when the server request succeeds, and on every
 * refresh broadcast. The server request never fills the list itself; it writes into the store and
 * then reloads from it, so the store alone decides what is shown. The receiver lives from
 * initEvent to onDestroyView.
 */
package com.dordedex.luson.breo.ui.fragments.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.network.AppARequest;
import com.dordedex.luson.breo.network.CallBack;
import com.dordedex.luson.breo.network.NetConfig;
import com.dordedex.luson.breo.network.bean.response.FriendResponseBean;
import com.dordedex.luson.breo.rongcloud.DemoContext;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.ui.activitys.friend.FriendsActivity;
import com.dordedex.luson.breo.util.ViewHolder;
import com.dordedex.luson.breo.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Friends tab: the friends kept in the local friend database with their unread message counts,
 * and the ways to FriendsActivity to add friends (server search) or search them (local). On
 * opening, the friends the server holds are stored there too. A row opens the private chat. The
 * list is read again whenever a friend is added or deleted or a message arrives; each of those
 * broadcasts is sent under two action names, and all four are listened to.
 */
public class GroupFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Any one of these actions runs loadFriends, so a sender that uses only one name of a pair is
     * still heard.
     */
    private static final String[] REFRESH_ACTIONS = {"comm.breo.luson.groupaddfriend",
            "comm.example.app.groupaddfriend", "com.dordedex.luson.groupmsg", "com.example.app.groupmsg"};

    private ListView lvFriends;
    /**
     * Backs the adapter, and list positions index it directly in the row click, so it changes only
     * inside loadFriends, which then calls notifyDataSetChanged.
     */
    private final List<FriendResponseBean> friends = new ArrayList<>();
    private FriendAdapter friendAdapter;

    /**
     * Registered in initEvent and unregistered in onDestroyView, so it only reloads while the view
     * exists.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("refresh on " + intent.getAction());
            loadFriends();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group, container, false);
    }

    @Override
    public void initData() {
        // Only a MainActivity host gets its background set; onHiddenChanged repeats this each time
        // the tab is shown again.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBackground(R.mipmap.backg_start_loginreg);
        }
    }

    @Override
    public void initView() {
        lvFriends = ViewHolder.get(rootView, R.id.lvFriends);
        lvFriends.setEmptyView(ViewHolder.get(rootView, R.id.tvNoFriends));
        // The adapter must exist before loadFriends, which calls notifyDataSetChanged on it.
        friendAdapter = new FriendAdapter();
        lvFriends.setAdapter(friendAdapter);
        // Stored friends appear at once; the server request below refreshes them later, when it
        // answers.
        loadFriends();
        postQueryFriendList();
    }

    @Override
    public void initEvent() {
        ViewHolder.get(rootView, R.id.btnAddFriends).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.btnSearchFriends).setOnClickListener(this);
        lvFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes friends directly, which holds because the adapter shows
                // that same list in the same order.
                FriendResponseBean friend = friends.get(position);
                // The user name is the chat target and the nickname its title.
                RongIM.getInstance().startPrivateChat(getActivity(), friend.getUsername(), friend.getNickname());
            }
        });
        IntentFilter filter = new IntentFilter();
        for (String action : REFRESH_ACTIONS) {
            filter.addAction(action);
        }
        // From API 33 a runtime receiver states whether other apps may reach it; these broadcasts
        // come from this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(refreshReceiver, filter);
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in initEvent; unregistering a receiver that was never
        // registered throws, so initEvent must have run.
        getActivity().unregisterReceiver(refreshReceiver);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBackground(R.mipmap.backg_start_loginreg);
        }
    }

    @Override
    public void onClick(View v) {
        // Built before the switch; the default case returns, so a click from any other view opens
        // nothing.
        Intent intent = new Intent(getActivity(), FriendsActivity.class);
        switch (v.getId()) {
            case R.id.btnAddFriends:
                intent.putExtra(FriendsActivity.FRIEND_KEY, FriendsActivity.ADD_TYPE);
                break;
            case R.id.btnSearchFriends:
                intent.putExtra(FriendsActivity.FRIEND_KEY, FriendsActivity.SEARCH_TYPE);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Asks the server for the signed-in user's friends and stores them, each stored friend keeping
     * its unread count, then reads the list again. A failed request leaves the stored friends.
     */
    private void postQueryFriendList() {
        // No parameters are sent; the callback parses the reply into a list of FriendResponseBean.
        AppARequest.postRequest(getActivity(), NetConfig.RelativePath.QUERYFRIENDLIST, null, AppARequest.RequestType.BODY,
                new CallBack<List<FriendResponseBean>>(new TypeReference<List<FriendResponseBean>>() {
                }) {
                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        Timber.e("queryFriendList failed: " + errorMsg);
                    }

                    @Override
                    public void onSuccess(List<FriendResponseBean> serverFriends, int errorCode, String errorMsg) {
                        DemoContext demoContext = DemoContext.getInstance();
                        for (FriendResponseBean friend : serverFriends) {
                            // Friends are matched by user name, so a friend already stored is
                            // updated rather than added twice.
                            FriendResponseBean stored = demoContext.getFriendResponseBean(friend.getUsername());
                            if (stored == null) {
                                demoContext.addFriend(friend);
                            } else {
                                // The stored unread count is copied onto the server's bean before
                                // the update, so a refresh from the server does not reset the
                                // count shown in the row.
                                friend.setUnRead(stored.getUnRead());
                                demoContext.update(friend);
                            }
                        }
                        // Friends the server no longer lists are not removed here and stay in the
                        // list.
                        loadFriends();
                    }
                });
    }

    /**
     * Reads all stored friends, in FriendResponseBean's order (by id).
     */
    private void loadFriends() {
        // Cleared first, so repeated refreshes never show a friend twice.
        friends.clear();
        List<FriendResponseBean> stored = DemoContext.getInstance().findAllFriend();
        // A null result leaves the list empty, and the list view then shows its empty view.
        if (stored != null) {
            friends.addAll(stored);
            Collections.sort(friends);
        }
        // Notified even when nothing was found, so rows from the previous load disappear.
        friendAdapter.notifyDataSetChanged();
    }

    /**
     * Rows of list_friend: avatar, nickname (or the default one), sex icon, user name, unread count.
     */
    private class FriendAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public FriendResponseBean getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; rows are told apart only by their place in friends.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused, and every field below is set in both branches, so
                // nothing from its previous friend remains.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_friend, parent, false);
            }
            FriendResponseBean friend = friends.get(position);
            CircleImageView ivAvatar = ViewHolder.get(convertView, R.id.ivAvatar);
            ImageView ivSex = ViewHolder.get(convertView, R.id.ivSex);
            TextView tvNickName = ViewHolder.get(convertView, R.id.tvNickName);
            TextView tvUserName = ViewHolder.get(convertView, R.id.tvUserName);
            TextView tvUnRead = ViewHolder.get(convertView, R.id.tvUnRead);

            ImageLoader.getInstance().displayImage(NetConfig.IMAGE_ROOT_ADDR + friend.getHeadimg(), ivAvatar);
            // A null or empty nickname shows the default nickname instead.
            if (friend.getNickname() == null || "".equals(friend.getNickname())) {
                tvNickName.setText(R.string.default_nickname);
            } else {
                tvNickName.setText(friend.getNickname());
            }
            // Only "1" gives the woman icon; any other value, null included, gives the man icon.
            ivSex.setImageResource("1".equals(friend.getSex()) ? R.mipmap.woman_icon : R.mipmap.man_icon);
            tvUserName.setText(friend.getUsername());
            // A count of zero or less hides the badge.
            if (friend.getUnRead() > 0) {
                tvUnRead.setText(String.valueOf(friend.getUnRead()));
                tvUnRead.setVisibility(View.VISIBLE);
            } else {
                tvUnRead.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
