/*
 * Holds one user's profile values: the same fields as FriendResponseBean minus see_me_auth and
 * unRead, with plain getters and setters and no checks. It extends BaseBean and so is
 * Serializable. It has no @Id annotation, no compareTo and no toString, so printing one shows only
 * Object's default class-and-hash form.
 */
package com.dordedex.luson.breo.network.bean.response;

import com.dordedex.luson.breo.network.bean.BaseBean;

public class QueryFriendInfoByUserNameResponseBean extends BaseBean {


    /**
     * plansleep :
     * birthday :
     * sex :
     * phone :
     * voipaccount :
     * weight :
     * nickname :
     * headimg :
     * weichar :
     * id :
     * planstep :
     * username :
     * height :
     * crttime :
     * auth :
     * qq :
     * height_us :
     * weight_us :
     */

    private String plansleep;
    private String birthday;
    private String sex;
    private String phone;
    private String voipaccount;
    private String weight;
    private String nickname;
    private String headimg;
    private String weichar;
    /**
     * id, planstep and auth are the only ints; they read 0 until set, and every other field is a
     * String that reads null until set.
     */
    private int id;
    private int planstep;
    private String username;
    private String height;
    /**
     * crttime is a raw string; nothing here parses it.
     */
    private String crttime;
    /**
     * auth is an int kept as received, and this type has no see_me_auth counterpart.
     */
    private int auth;
    private String qq;
    /**
     * height_us and weight_us are stored apart from height and weight and are never derived from
     * them.
     */
    private String height_us;
    private String weight_us;

    public int getAuth() {
        return auth;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCrttime() {
        return crttime;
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

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getPlansleep() {
        return plansleep;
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

    public String getUsername() {
        return username;
    }

    public String getVoipaccount() {
        return voipaccount;
    }

    public String getWeichar() {
        return weichar;
    }

    public String getWeight() {
        return weight;
    }

    public String getWeight_us() {
        return weight_us;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCrttime(String crttime) {
        this.crttime = crttime;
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

    public void setId(int id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPlansleep(String plansleep) {
        this.plansleep = plansleep;
    }

    public void setPlanstep(int planstep) {
        this.planstep = planstep;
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

    public void setWeichar(String weichar) {
        this.weichar = weichar;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setWeight_us(String weight_us) {
        this.weight_us = weight_us;
    }


}
