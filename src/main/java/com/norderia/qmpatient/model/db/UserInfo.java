/*
 * Stores the user's profile as a LitePal row, with a plain getter and setter for each field. Every
 * field is a String, including sex, age and birth date, so any numeric meaning is left to callers.
 * equals and hashCode look only at the fields a user can edit, so two instances can be compared to
 * tell whether the profile has changed; avatar, large avatar and mobile number are left out.
 */
package com.norderia.qmpatient.model.db;

import android.text.TextUtils;

import org.litepal.crud.DataSupport;

import java.util.Arrays;

/**
 * 用户资料(本地数据库只存一行,id 为 1)
 */
public class UserInfo extends DataSupport {
    /**
     * 昵称
     */
    private String nickname;
    /**
     * 真实姓名
     */
    private String user_name;
    /**
     * 性别 0 男 1 女
     */
    private String sex;
    /**
     * 年龄
     */
    private String age;
    /**
     * 出生日期(秒)
     */
    private String birth_date;
    /**
     * 省
     */
    private String province;
    /**
     * 市
     */
    private String city;
    /**
     * 身份证号
     */
    private String icd;
    /**
     * 患者关系 0 本人 1 亲友 2 其他
     */
    private String relation;
    /**
     * 是否就诊 0 否 1 是
     */
    private String if_vis;
    /**
     * 关注的疾病 id,逗号分隔
     */
    private String sick_concerned;
    /**
     * 头像
     */
    private String avatar;
    /**
     * 大头像
     */
    private String avatar_big;
    /**
     * 手机号
     */
    private String mobile;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIcd() {
        return icd;
    }

    public void setIcd(String icd) {
        this.icd = icd;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getIf_vis() {
        return if_vis;
    }

    public void setIf_vis(String if_vis) {
        this.if_vis = if_vis;
    }

    public String getSick_concerned() {
        return sick_concerned;
    }

    public void setSick_concerned(String sick_concerned) {
        this.sick_concerned = sick_concerned;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar_big() {
        return avatar_big;
    }

    public void setAvatar_big(String avatar_big) {
        this.avatar_big = avatar_big;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * 只比较可编辑的资料,用于判断资料是否有修改
     */
    @Override
    public boolean equals(Object o) {
        // The same reference short-circuits the field checks.
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false.
        if (!(o instanceof UserInfo)) {
            return false;
        }
        UserInfo userInfo = (UserInfo) o;
        // TextUtils.equals counts two nulls as equal but null and "" as different, so a field
        // cleared to an empty string reads as a change. Example: two profiles that differ only in
        // avatar are equal, while nickname "a" against "b" is not.
        return TextUtils.equals(nickname, userInfo.nickname)
                && TextUtils.equals(user_name, userInfo.user_name)
                && TextUtils.equals(sex, userInfo.sex)
                && TextUtils.equals(age, userInfo.age)
                && TextUtils.equals(birth_date, userInfo.birth_date)
                && TextUtils.equals(province, userInfo.province)
                && TextUtils.equals(city, userInfo.city)
                && TextUtils.equals(icd, userInfo.icd)
                && TextUtils.equals(relation, userInfo.relation)
                && TextUtils.equals(if_vis, userInfo.if_vis)
                && TextUtils.equals(sick_concerned, userInfo.sick_concerned);
    }

    /**
     * Overriding equals without this would let equal profiles land in different hash buckets of a
     * HashMap or HashSet.
     */
    @Override
    public int hashCode() {
        // Hashes exactly the eleven fields equals compares, so equal profiles always get the same
        // hash, and a difference only in avatar or mobile leaves the hash unchanged.
        return Arrays.hashCode(new Object[]{nickname, user_name, sex, age, birth_date, province, city, icd, relation, if_vis, sick_concerned});
    }
}
