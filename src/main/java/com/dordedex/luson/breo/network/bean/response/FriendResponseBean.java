/*
 * Describes one friend with profile, contact and plan values, plus auth and see_me_auth ints and a
 * local unRead count. It extends BaseBean, so it is Serializable, and marks username with the
 * afinal @Id annotation. It implements raw Comparable so that lists of friends can be sorted by
 * id. toString prints every field except unRead.
 */
package com.dordedex.luson.breo.network.bean.response;

import com.dordedex.luson.breo.network.bean.BaseBean;

import net.tsz.afinal.annotation.sqlite.Id;

public class FriendResponseBean extends BaseBean implements Comparable {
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
     * see_me_auth :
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
     * id is an int that drives the sort order in compareTo, and it reads 0 until set.
     */
    private int id;
    /**
     * planstep is an int that reads 0 until set, while plansleep above is a String.
     */
    private int planstep;
    @Id
    private String username;
    private String height;
    private String crttime;
    /**
     * auth and see_me_auth are ints kept as received; nothing here gives their values any meaning.
     */
    private int auth;
    private int see_me_auth;
    private String qq;
    private String height_us;
    private String weight_us;
    /**
     * unRead is not in the key list above and is left out of toString; it starts at 0 and changes
     * only through setUnRead.
     */
    private int unRead;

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

    public int getSee_me_auth() {
        return see_me_auth;
    }

    public String getSex() {
        return sex;
    }

    public int getUnRead() {
        return unRead;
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

    public void setSee_me_auth(int see_me_auth) {
        this.see_me_auth = see_me_auth;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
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

    @Override
    public int compareTo(Object o) {
        return getId() - ((FriendResponseBean) o).getId();//升序排列
    }

    @Override
    public String toString() {
        // Prints fields in declaration order, quoting strings but not ints, as in id=5; a null
        // string prints as 'null'.
        final StringBuffer sb = new StringBuffer("FriendResponseBean{");
        sb.append("plansleep='").append(plansleep).append('\'');
        sb.append(", birthday='").append(birthday).append('\'');
        sb.append(", sex='").append(sex).append('\'');
        sb.append(", phone='").append(phone).append('\'');
        sb.append(", voipaccount='").append(voipaccount).append('\'');
        sb.append(", weight='").append(weight).append('\'');
        sb.append(", nickname='").append(nickname).append('\'');
        sb.append(", headimg='").append(headimg).append('\'');
        sb.append(", weichar='").append(weichar).append('\'');
        sb.append(", id=").append(id);
        sb.append(", planstep=").append(planstep);
        sb.append(", username='").append(username).append('\'');
        sb.append(", height='").append(height).append('\'');
        sb.append(", crttime='").append(crttime).append('\'');
        sb.append(", auth=").append(auth);
        sb.append(", see_me_auth=").append(see_me_auth);
        sb.append(", qq='").append(qq).append('\'');
        sb.append(", height_us='").append(height_us).append('\'');
        sb.append(", weight_us='").append(weight_us).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
