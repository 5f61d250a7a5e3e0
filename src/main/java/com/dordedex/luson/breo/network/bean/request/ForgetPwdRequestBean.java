/*
 * Request body of a password reset, holding userName and the new password with plain getters and
 * setters.
 */
package com.dordedex.luson.breo.network.bean.request;

import com.dordedex.luson.breo.network.bean.BaseBean;

/**
 * The user name and the new password of a password reset, as plain strings; nothing here checks them.
 */
public class ForgetPwdRequestBean extends BaseBean {

    /**
     * userName :
     * password :
     */

    private String userName;
    /**
     * The password is stored and returned exactly as set, with no change made in this class.
     */
    private String password;

    public String getPassword() {
        return password;
    }

    public String getUserName() {
        return userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
