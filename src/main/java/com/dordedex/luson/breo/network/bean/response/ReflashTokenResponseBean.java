/*
 * Holds only account and credential values: id, username, password, sub-account and voip fields,
 * the token field, creation time and state, with plain getters and setters. It carries no profile
 * values and, since it extends nothing, it is not Serializable.
 */
package com.dordedex.luson.breo.network.bean.response;

public class ReflashTokenResponseBean {


    /**
     * id :
     * username :
     * password :
     * subaccountsid :
     * subtoken :
     * voipaccount :
     * voippwd :
     * ccess_token :
     * crttime :
     * createid :
     * state :
     */

    private int id;
    private String username;
    /**
     * The password is kept and returned exactly as set, with no hashing or masking in this class.
     */
    private String password;
    private String subaccountsid;
    private String subtoken;
    private String voipaccount;
    private String voippwd;
    /**
     * ccess_token and subtoken are separate fields, and setting one leaves the other unchanged.
     */
    private String ccess_token;
    /**
     * crttime stays a raw string; nothing here turns it into a date.
     */
    private String crttime;
    private int createid;
    private int state;

    public String getCcess_token() {
        return ccess_token;
    }

    public int getCreateid() {
        return createid;
    }

    public String getCrttime() {
        return crttime;
    }

    public int getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public int getState() {
        return state;
    }

    public String getSubaccountsid() {
        return subaccountsid;
    }

    public String getSubtoken() {
        return subtoken;
    }

    public String getUsername() {
        return username;
    }

    public String getVoipaccount() {
        return voipaccount;
    }

    public String getVoippwd() {
        return voippwd;
    }

    public void setCcess_token(String ccess_token) {
        this.ccess_token = ccess_token;
    }

    public void setCreateid(int createid) {
        this.createid = createid;
    }

    public void setCrttime(String crttime) {
        this.crttime = crttime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSubaccountsid(String subaccountsid) {
        this.subaccountsid = subaccountsid;
    }

    public void setSubtoken(String subtoken) {
        this.subtoken = subtoken;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVoipaccount(String voipaccount) {
        this.voipaccount = voipaccount;
    }

    public void setVoippwd(String voippwd) {
        this.voippwd = voippwd;
    }
}
