/*
 * Pairs a user id with a friend id as strings; the accessors store and return them unchanged, and
 * an unset id stays null.
 */
package com.dordedex.luson.breo.network.bean.request;

import com.dordedex.luson.breo.network.bean.BaseBean;

public class IsFriendRequestBean extends BaseBean {
    /**
     * userid :
     * friendid :
     */

    private String userid;
    private String friendid;

    public String getFriendid() {
        return friendid;
    }

    public String getUserid() {
        return userid;
    }

    public void setFriendid(String friendid) {
        this.friendid = friendid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
