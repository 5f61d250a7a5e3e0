/*
 * Request body of the registration check, holding a single user name field with a plain getter and
 * setter.
 */
package com.dordedex.luson.breo.network.bean.request;

import com.dordedex.luson.breo.network.bean.BaseBean;

/**
 * Carries only the user name (phone number) whose registration is checked. It stays null unless set.
 */
public class CheckIdRequestBean extends BaseBean {

    /**
     * userName :
     */

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
