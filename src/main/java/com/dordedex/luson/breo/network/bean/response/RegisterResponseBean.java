/*
 * Holds one registration reply as plain mutable fields, with a get/set pair for each. Nothing is
 * checked, parsed or converted, so every value reads back exactly as it was last set. Three fields
 * are int and read 0 until set; the other fifteen are String and read null until set. No field
 * depends on another, so the setters may be called in any order.
 */
package com.dordedex.luson.breo.network.bean.response;

/**
 * Has only the implicit no-argument constructor, so each instance starts empty and is filled
 * through the setters.
 */
public class RegisterResponseBean {

    private int id;
    /**
     * state is a bare int with no named constants here, so any value is stored, and 0 cannot be
     * told apart from unset.
     */
    private int state;
    /**
     * crttime is kept as text and no date parsing happens here, so its format is whatever the
     * setter received.
     */
    private String crttime;
    private int createid;
    private String username;
    private String password;
    private String nickname;
    private String sex;
    private String headimg;
    private String subaccountsid;
    private String subtoken;
    private String voipaccount;
    private String voippwd;
    private String register_platform;
    /**
     * The field and its accessors are spelled ccess_token. Under JavaBeans naming, the exposed
     * property therefore is ccess_token, and a mapper that matches keys by accessor name expects
     * that exact key.
     */
    private String ccess_token;

    /**
     * birthday, height and weight are strings with no unit or format attached, so numeric use
     * needs parsing by the caller.
     */
    private String birthday;
    private String height;
    private String weight;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCrttime() {
        return crttime;
    }

    public void setCrttime(String crttime) {
        this.crttime = crttime;
    }

    public int getCreateid() {
        return createid;
    }

    public void setCreateid(int createid) {
        this.createid = createid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getSubaccountsid() {
        return subaccountsid;
    }

    public void setSubaccountsid(String subaccountsid) {
        this.subaccountsid = subaccountsid;
    }

    public String getSubtoken() {
        return subtoken;
    }

    public void setSubtoken(String subtoken) {
        this.subtoken = subtoken;
    }

    public String getVoipaccount() {
        return voipaccount;
    }

    public void setVoipaccount(String voipaccount) {
        this.voipaccount = voipaccount;
    }

    public String getVoippwd() {
        return voippwd;
    }

    public void setVoippwd(String voippwd) {
        this.voippwd = voippwd;
    }

    public String getRegister_platform() {
        return register_platform;
    }

    public void setRegister_platform(String register_platform) {
        this.register_platform = register_platform;
    }

    public String getCcess_token() {
        return ccess_token;
    }

    public void setCcess_token(String ccess_token) {
        this.ccess_token = ccess_token;
    }
}
