/*
 * Request body of a login, holding userName and password as strings with plain getters and
 * setters.
 */
package com.dordedex.luson.breo.network.bean.request;

import com.dordedex.luson.breo.network.bean.BaseBean;

/**
 * The login fields as plain strings; the password is sent exactly as passed in.
 */
public class LoginRequestBean extends BaseBean {

    /**
     * userName :
     * password :
     */

    private String userName;
    /**
     * Both fields stay null until their setters are called.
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
