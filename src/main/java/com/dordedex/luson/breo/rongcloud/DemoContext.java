/*
 * Keeps one shared instance holding an Android Context and the default preferences. It forwards
 * friend lookups, searches, saves, updates and deletes to FriendDao, and holds the last RongIM
 * location callback. init should run before getInstance. Otherwise getInstance builds an instance
 * with no context, and every FriendDao call then gets a null context.
 */
package com.dordedex.luson.breo.rongcloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dordedex.luson.breo.network.bean.response.FriendResponseBean;
import com.dordedex.luson.breo.sql.dao.FriendDao;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.HashMap;
import java.util.List;

/**
 *       通讯录的数据model
 */
public class DemoContext {

    public Context mContext;
    private SharedPreferences mPreferences;
    private HashMap<String, Group> groupMap;
    private static DemoContext mDemoContext;

    /**
     * Reached only through getInstance when init has not run, which leaves mContext and
     * mPreferences null.
     */
    private DemoContext() {

    }

    /**
     * Registers itself as the shared instance, in addition to the assignment that init makes.
     */
    private DemoContext(Context context) {
        mContext = context;
        mDemoContext = this;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static DemoContext getInstance() {
        if (mDemoContext == null) {
            mDemoContext = new DemoContext();
        }
        return mDemoContext;
    }


    /**
     * Replaces any existing instance, including one that getInstance created earlier; callers that
     * still hold the old object keep its null context.
     */
    public static void init(final Context context) {
        mDemoContext = new DemoContext(context);
    }


    /**
     * 通过好友用户名查找好友信息
     */
    public FriendResponseBean getFriendResponseBean(String targetId) {
        // Each method asks FriendDao.getInstance for the DAO with the stored context, and here the
        // targetId is matched as a user name.
        return FriendDao.getInstance(mContext).findByUserName(targetId);
    }

    /**
     * 查找全部好友
     */
    public List<FriendResponseBean> findAllFriend() {
        return FriendDao.getInstance(mContext).findAll();
    }

    public List<FriendResponseBean> findByKeyword(String keyword) {
        return FriendDao.getInstance(mContext).findByKeyword(keyword);
    }
    /**
     * 删除好友
     */
    public void delFriend(String targetId) {
        FriendDao.getInstance(mContext).del(targetId);
    }

    public void addFriend(FriendResponseBean friendResponseBean) {
        FriendDao.getInstance(mContext).save(friendResponseBean);
    }

    public void update(FriendResponseBean friendResponseBean) {
        FriendDao.getInstance(mContext).update(friendResponseBean);
    }

    public void delAllFriends() {
        FriendDao.getInstance(mContext).delAll();
    }


    /**
     * Holds only one callback; setting a new one replaces the previous one.
     */
    private RongIM.LocationProvider.LocationCallback mLastLocationCallback;

    public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
        return mLastLocationCallback;
    }

    public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback mLastLocationCallback) {
        this.mLastLocationCallback = mLastLocationCallback;
    }
}
