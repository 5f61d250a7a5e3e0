/*
 * Holds an account record with id, credentials, sub-account and voip fields, profile values, the
 * token field, creation time and state, each with a plain getter and setter. It extends nothing
 * and implements no interface, so unlike the BaseBean types it is not Serializable. Its fields
 * match LoginResponseBean except that it has no height_us or weight_us.
 */
package com.dordedex.luson.breo.network.bean.response;

public class ForgetPasswordReponseBean {
    /**
     * id :
     * username :
     * password :
     * subaccountsid :
     * subtoken :
     * voipaccount :
     * voippwd :
     * nickname :
     * birthday :
     * sex :
     * weight :
     * height :
     * headimg :
     * ccess_token :
     * crttime :
     * createid :
     * state :
     */

    private int id;
    private String username;
    private String password;
    private String subaccountsid;
    private String subtoken;
    private String voipaccount;
    private String voippwd;
    private String nickname;
    private String birthday;
    private String sex;
    /**
     * weight and height are strings, so any numeric check or arithmetic must parse them first.
     */
    private String weight;
    private String height;
    private String headimg;
    /**
     * Named ccess_token as in the key list above, and the getter and setter keep that spelling.
     */
    private String ccess_token;
    /**
     * crttime is kept as a raw string; nothing here parses it into a date.
     */
    private String crttime;
    /**
     * createid and state are ints and read 0 until set, so a 0 cannot be told apart from a value
     * that was never set.
     */
    private int createid;
    private int state;

    public String getBirthday() {
        return birthday;
    }

    public String getCcess_token() {
        return ccess_token;
    }

    public int getCreateid() {
        return createid;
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

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    public String getSex() {
        return sex;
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

    public String getWeight() {
        return weight;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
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

    public void setHeadimg(String headimg) {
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

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSex(String sex) {
        this.sex = sex;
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

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
