/*
 * Reads and writes friend records of type FriendResponseBean through the shared FinalDb handle
 * from DataBaseUtil. Single-record operations use FinalDb's object and id calls. Keyword, username
 * and voip-account lookups build SQL where clauses as strings after doubling single quotes.
 * updateAll replaces the stored set by clearing the table and then saving the given list one
 * record at a time.
 */
package com.dordedex.luson.breo.sql.dao;

import android.content.Context;
import android.text.TextUtils;

import com.dordedex.luson.breo.network.bean.response.FriendResponseBean;
import com.dordedex.luson.breo.sql.DataBaseUtil;

import java.util.List;

/**
 * 描述：好友Dao
 **/

public class FriendDao {

    private DataBaseUtil dbUtil = null;

    /**
     * Public and non-final, so other code can read or replace the shared instance directly.
     */
    public static FriendDao dao = null;

    public static synchronized FriendDao getInstance(Context app) {
        if (dao == null) {
            dao = new FriendDao(app);
        }
        return dao;
    }

    public FriendDao(Context app) {
        dbUtil = DataBaseUtil.getInstance(app);
    }

    // 转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Doubling each quote keeps a value such as O'Neil inside its quoted literal as O''Neil; a
        // null input stays null and is then concatenated into the clause as the four letters null.
        return value == null ? null : value.replace("'", "''");
    }

    public void del(FriendResponseBean f) {
        if (null == f) {
            return;
        }
        dbUtil.getFinalDb().delete(f);
    }

    /**
     * The username is passed as the id value; null or empty input is ignored.
     */
    public void del(String username) {
        if (TextUtils.isEmpty(username)) {
            return;
        }
        dbUtil.getFinalDb().deleteById(FriendResponseBean.class, username);

    }


    public void delAll() {
        dbUtil.getFinalDb().deleteAll(FriendResponseBean.class);
    }

    public List<FriendResponseBean> findAll() {

        return dbUtil.getFinalDb().findAll(FriendResponseBean.class);
    }

    public FriendResponseBean findById(String username) {

        return dbUtil.getFinalDb().findById(username,
                FriendResponseBean.class);
    }

    public List<FriendResponseBean> findByKeyword(String keyword) {

        String escaped = escapeSql(keyword);
        // The keyword is wrapped in % on both sides, so it matches anywhere in username or
        // nickname. An empty keyword gives '%%', which matches every row whose columns are not
        // null, and any % or _ inside the keyword still acts as a LIKE wildcard.
        String where = " username like '%" + escaped + "%'"
                + " or nickname like '%" + escaped + "%'";

        return dbUtil.getFinalDb().findAllByWhere(FriendResponseBean.class, where);
    }


    public FriendResponseBean findByUserName(String username) {

        String where = " username = '" + escapeSql(username) + "'";

        List<FriendResponseBean> list = dbUtil.getFinalDb().findAllByWhere(
                FriendResponseBean.class, where);

        // When several rows share the username only the first is returned; when none match the
        // result is null.
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    public FriendResponseBean findByVoipId(String voipId) {

        String where = " voipaccount = '" + escapeSql(voipId) + "'";

        List<FriendResponseBean> list = dbUtil.getFinalDb().findAllByWhere(
                FriendResponseBean.class, where);

        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    public void save(FriendResponseBean f) {

        dbUtil.getFinalDb().save(f);
    }

    /**
     * Each element is saved separately; a null list throws NullPointerException when the loop
     * starts.
     */
    public void saveList(List<FriendResponseBean> infos) {
        for (FriendResponseBean info : infos) {
            save(info);
        }

    }

    public void update(FriendResponseBean f) {
        if (null == f) {
            return;
        }
        dbUtil.getFinalDb().update(f);
    }

    /**
     * Deletion runs first, so an empty list leaves the table empty, and a save that fails partway
     * leaves only the records saved before the failure.
     */
    public void updateAll(List<FriendResponseBean> list) {
        delAll();
        saveList(list);
    }
}
