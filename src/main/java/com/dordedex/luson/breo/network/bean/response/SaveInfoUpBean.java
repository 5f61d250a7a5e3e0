/*
 * Carries a user's profile and account values as one Serializable object, with a get/set pair per
 * field and no logic beyond storing and returning them. Every field except planstep is a String,
 * including id, which is an int in RegisterResponseBean, so copying between the two needs a
 * conversion. Metric and _us height and weight sit side by side, and nothing links them.
 */
package com.dordedex.luson.breo.network.bean.response;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it, and older serialized instances then fail to read.
 */
public class SaveInfoUpBean implements Serializable {

    /**
     * id is text here, so empty or non-numeric values are accepted as they are.
     */
    private String id;
    private String username;
    private String password;
    private String nickname;
    private String sex;
    private String height;
    private String weight;
    private String birthday;
    private String qq;
    private String headimg;
    private String subaccountsid;
    private String subtoken;
    private String voipaccount;
    /**
     * planstep is the only primitive field, so it reads 0 until set, while every other field reads
     * null.
     */
    private int planstep;
    /**
     * devices is a single String, not a list; any structure inside it is up to whoever writes and
     * reads it.
     */
    private String devices;
    private String voippwd;
    private String ccess_token;
    /**
     * height_us and weight_us are set independently of height and weight. Setting one pair never
     * updates the other, so callers must keep both in step themselves.
     */
    private String height_us;
    private String weight_us;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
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

    public int getPlanstep() {
        return planstep;
    }

    public void setPlanstep(int planstep) {
        this.planstep = planstep;
    }

    public String getDevices() {
        return devices;
    }

    public void setDevices(String devices) {
        this.devices = devices;
    }

    public String getVoippwd() {
        return voippwd;
    }

    public void setVoippwd(String voippwd) {
        this.voippwd = voippwd;
    }

    public String getCcess_token() {
        return ccess_token;
    }

    public void setCcess_token(String ccess_token) {
        this.ccess_token = ccess_token;
    }

    public String getHeight_us() {
        return height_us;
    }

    public void setHeight_us(String height_us) {
        this.height_us = height_us;
    }

    public String getWeight_us() {
        return weight_us;
    }

    public void setWeight_us(String weight_us) {
        this.weight_us = weight_us;
    }
}
