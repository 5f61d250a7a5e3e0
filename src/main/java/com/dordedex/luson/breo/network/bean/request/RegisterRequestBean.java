/*
 * Holds the user name, password and registerPlatform value as strings with plain getters and
 * setters; nothing is checked or trimmed, so an empty or null value is kept as given.
 */
package com.dordedex.luson.breo.network.bean.request;

import com.dordedex.luson.breo.network.bean.BaseBean;

public class RegisterRequestBean extends BaseBean {

    /**
     * userName :
     * password :
     * registerPlatform :
     */

    private String userName;
    private String password;
    private String registerPlatform;

    public String getPassword() {
        return password;
    }

    public String getRegisterPlatform() {
        return registerPlatform;
    }

    public String getUserName() {
        return userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRegisterPlatform(String registerPlatform) {
        this.registerPlatform = registerPlatform;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
