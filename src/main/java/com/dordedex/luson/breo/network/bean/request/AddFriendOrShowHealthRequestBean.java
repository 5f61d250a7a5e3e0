/*
 * Carries a user id, a friend id, a type, a content string and an isuserauth value, all as strings
 * with plain accessors and no checks, so unset values stay null.
 */
package com.dordedex.luson.breo.network.bean.request;

import com.dordedex.luson.breo.network.bean.BaseBean;

public class AddFriendOrShowHealthRequestBean extends BaseBean {


    /**
     * userid :
     * friendid :
     * type :
     * content :
     * isuserauth :
     */

    private String  userid;
    private String friendid;
    private String type;
    private String content;
    /**
     * Held as a String rather than a boolean, so whatever text the caller sets is kept verbatim.
     */
    private String isuserauth;

    public String getContent() {
        return content;
    }

    public String getFriendid() {
        return friendid;
    }

    public String getIsuserauth() {
        return isuserauth;
    }

    public String getType() {
        return type;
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

    public void setIsuserauth(String isuserauth) {
        this.isuserauth = isuserauth;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
