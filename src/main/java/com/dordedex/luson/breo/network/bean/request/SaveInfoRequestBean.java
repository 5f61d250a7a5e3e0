/*
 * Gathers the full set of account and profile values: sub-account and voip credentials, the token
 * field, height and weight each with a separate _us variant, and contact details. Each value sits
 * behind a plain getter and setter. No setter validates or converts anything, and no field is
 * derived from another, so every value is kept exactly as set. Through BaseBean the bean is
 * Serializable.
 */
package com.dordedex.luson.breo.network.bean.request;

import com.dordedex.luson.breo.network.bean.BaseBean;

public class SaveInfoRequestBean extends BaseBean {


    /**
     * id :
     * username :
     * password :
     * subaccountsid :
     * subtoken :
     * voipaccount :
     * voippwd :
     * birthday :
     * nickname :
     * headimg :
     * sex :
     * planstep :
     * height :
     * height_us :
     * weight :
     * weight_us :
     * qq :
     * devices :
     * ccess_token :
     */

    private String id;
    /**
     * Spelled username here, unlike userName in RegisterRequestBean and UserUpBean, so code
     * copying between them must pair getUsername with getUserName by hand.
     */
    private String username;
    private String password;
    private String subaccountsid;
    private String subtoken;
    private String voipaccount;
    private String voippwd;
    private String birthday;
    private String nickname;
    private String headimg;
    private String sex;
    /**
     * The only primitive field: it reads 0 when never set, while every String field reads null.
     */
    private int planstep;
    private String height;
    /**
     * Independent of height; setHeight never updates height_us or the reverse, and the same holds
     * for weight and weight_us.
     */
    private String height_us;
    private String weight;
    private String weight_us;
    private String qq;
    private String devices;
    /**
     * Named ccess_token, matching the key list above, and its accessors keep that spelling as
     * getCcess_token and setCcess_token.
     */
    private String ccess_token;

    public String getBirthday() {
        return birthday;
    }

    public String getCcess_token() {
        return ccess_token;
    }

    public String getDevices() {
        return devices;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getHeight() {
        return height;
    }

    public String getHeight_us() {
        return height_us;
    }

    /**
     * id is a String here, whereas the login and forget-password response beans hold id as an int,
     * so a value passed between them needs converting.
     */
    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    public int getPlanstep() {
        return planstep;
    }

    public String getQq() {
        return qq;
    }

    public String getSex() {
        return sex;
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

    public String getWeight() {
        return weight;
    }

    public String getWeight_us() {
        return weight_us;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCcess_token(String ccess_token) {
        this.ccess_token = ccess_token;
    }

    public void setDevices(String devices) {
        this.devices = devices;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setHeight_us(String height_us) {
        this.height_us = height_us;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Accepts any int, zero or negative included; nothing clamps the value.
     */
    public void setPlanstep(int planstep) {
        this.planstep = planstep;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setSex(String sex) {
        this.sex = sex;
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

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setWeight_us(String weight_us) {
        this.weight_us = weight_us;
    }
}
