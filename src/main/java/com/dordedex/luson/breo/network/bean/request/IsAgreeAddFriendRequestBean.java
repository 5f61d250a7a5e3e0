/*
 * Request body answering a friend request, holding userid, friendid, content and status as strings
 * with plain accessors.
 */
package com.dordedex.luson.breo.network.bean.request;

import com.dordedex.luson.breo.network.bean.BaseBean;

/**
 * The answer to a friend request. status is "1" to agree and "2" to refuse; every field is a String
 * that stays null until set.
 */
public class IsAgreeAddFriendRequestBean extends BaseBean {

    /**
     * userid :
     * friendid :
     * content :
     * status :
     */

    private String userid;
    private String friendid;
    /**
     * content is sent as set; null is accepted and stays null.
     */
    private String content;
    private String status;

    public String getContent() {
        return content;
    }

    public String getFriendid() {
        return friendid;
    }

    public String getStatus() {
        return status;
    }

    public String getUserid() {
        return userid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFriendid(String friendid) {
        this.friendid = friendid;
    }

    public void setStatus(String status) {
        // Any string is stored here; values other than "1" or "2" are not rejected by this class.
        this.status = status;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
