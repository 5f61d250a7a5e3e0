/*
 * Serializable holder for one friend record with string profile fields (qq, height, username, sex,
 * birthday, weight, voipaccount, nickname), an int id, and three fields, weichar, headimg and
 * phone, typed as Object. It has only plain getters and setters and checks no value. Height,
 * weight and birthday are kept as strings, so any parsing is left to callers. The no-argument
 * constructor leaves every field at its default, and the second constructor fills six fields.
 */
package com.dordedex.luson.breo.adapter;

import java.io.Serializable;

public class RemoteFriends implements Serializable {
    private String qq;
    /**
     * Typed Object, so any value or null is accepted and a reader must check its type before
     * casting.
     */
    private Object weichar;
    private String height;
    private String username;
    private String sex;
    private Object headimg;
    private String birthday;
    private String weight;
    private Object phone;
    private String voipaccount;
    private String nickname;
    /**
     * Stays 0 until setId is called; neither constructor sets it.
     */
    private int id;

    /**
     * Leaves all reference fields null and id 0.
     */
    public RemoteFriends() {
    }

    /**
     * Sets only these six fields; qq, weichar, height, weight, voipaccount and id keep their
     * defaults.
     */
    public RemoteFriends(String birthday, Object phone, String sex, String username, Object headimg, String nickname) {
        this.birthday = birthday;
        this.phone = phone;
        this.sex = sex;
        this.username = username;
        this.headimg = headimg;
        this.nickname = nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public Object getHeadimg() {
        return headimg;
    }

    public String getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Returns whatever object was stored, so callers must check its type before use.
     */
    public Object getPhone() {
        return phone;
    }

    public String getQq() {
        return qq;
    }

    public String getSex() {
        return sex;
    }

    public String getUsername() {
        return username;
    }

    public String getVoipaccount() {
        return voipaccount;
    }

    public Object getWeichar() {
        return weichar;
    }

    public String getWeight() {
        return weight;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setHeadimg(Object headimg) {
        this.headimg = headimg;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(Object phone) {
        this.phone = phone;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVoipaccount(String voipaccount) {
        this.voipaccount = voipaccount;
    }

    public void setWeichar(Object weichar) {
        this.weichar = weichar;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }


}
