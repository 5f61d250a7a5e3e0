/*
 * Holds a user's account and profile values as plain strings, with one getter and setter per field
 * and no validation, so any value, null included, is stored as given. It implements Serializable
 * directly rather than through BaseBean, and adds a shallow clone and a toString that prints every
 * field. Every field is a String, so a clone shares the same string objects with its source. That
 * still keeps the copy independent: a setter on the copy replaces its own reference and leaves the
 * original untouched.
 */
package com.dordedex.luson.breo.network.bean;

import java.io.Serializable;

public class UserUpBean implements Serializable, Cloneable {
    private String id;
    private String userName;//用户名
    private String password;//密码
    private String accessToken;//token
    private String birthday;//生日
    private String sex;//性别
    private String weight;//体重
    /**
     * Kept apart from weight, and neither setter touches the other, so the two can disagree unless
     * a caller sets both; height and height_us behave the same way.
     */
    private String weight_us;
    private String height;// 身高
    private String height_us;
    private String nickname;//昵称
    private String headimg;//头像
    private String subtoken;
    private String localHeadImg;

    @Override
    public UserUpBean clone() {
        UserUpBean userBeanLoginRegister;
        try {
            // Object.clone makes a field-by-field copy, and since the class implements Cloneable
            // this call is expected to succeed.
            userBeanLoginRegister = (UserUpBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // On failure the method returns this same instance instead of a copy, so a caller
            // cannot rely on getting a distinct object.
            userBeanLoginRegister = this;
        }

        return userBeanLoginRegister;
    }

    public String getLocalHeadImg() {
        return localHeadImg;
    }

    public void setLocalHeadImg(String localHeadImg) {
        this.localHeadImg = localHeadImg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWeight_us() {
        return weight_us;
    }

    public void setWeight_us(String weight_us) {
        this.weight_us = weight_us;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHeight_us() {
        return height_us;
    }

    public void setHeight_us(String height_us) {
        this.height_us = height_us;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getSubtoken() {
        return subtoken;
    }

    public void setSubtoken(String subtoken) {
        this.subtoken = subtoken;
    }

    @Override
    public String toString() {
        // Builds id='…', userName='…' and so on in declaration order, and a null field prints as
        // null inside the quotes, for example nickname='null'.
        final StringBuffer sb = new StringBuffer("UserUpBean{");
        sb.append("id='").append(id).append('\'');
        sb.append(", userName='").append(userName).append('\'');
        sb.append(", password='").append(password).append('\'');
        sb.append(", accessToken='").append(accessToken).append('\'');
        sb.append(", birthday='").append(birthday).append('\'');
        sb.append(", sex='").append(sex).append('\'');
        sb.append(", weight='").append(weight).append('\'');
        sb.append(", weight_us='").append(weight_us).append('\'');
        sb.append(", height='").append(height).append('\'');
        sb.append(", height_us='").append(height_us).append('\'');
        sb.append(", nickname='").append(nickname).append('\'');
        sb.append(", headimg='").append(headimg).append('\'');
        sb.append(", subtoken='").append(subtoken).append('\'');
        sb.append(", localHeadImg='").append(localHeadImg).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
