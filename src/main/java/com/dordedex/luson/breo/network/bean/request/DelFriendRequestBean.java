/*
 * Request body for removing a friend, holding only friendid as a String, which stays null until
 * setFriendid is called.
 */
package com.dordedex.luson.breo.network.bean.request;

import com.dordedex.luson.breo.network.bean.BaseBean;

/**
 * Carries only the id of the friend to remove; the signed-in user goes in the auth part.
 */
public class DelFriendRequestBean extends BaseBean {

    /**
     * friendid :
     */

    private String friendid;

    public String getFriendid() {
        return friendid;
    }

    public void setFriendid(String friendid) {
        this.friendid = friendid;
    }
}
