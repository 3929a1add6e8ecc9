/*
 * LitePal table row for a doctor's chat user name, avatar, nickname and id; the class defines
 * setters only, and LitePal's save writes the private fields as columns.
 */
package com.norderia.qmpatient.model.db;

import org.litepal.crud.DataSupport;

/**
 * 医生信息(环信用户名、头像、昵称、医生 id)
 */
public class DoctorInfo extends DataSupport {

    private String hxName;
    private String avatar;
    private String nickName;
    private String did;

    public void setHxName(String hxName) {
        this.hxName = hxName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setDid(String did) {
        this.did = did;
    }
}
