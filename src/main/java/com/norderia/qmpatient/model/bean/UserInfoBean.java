/*
 * Reply whose data object carries one user's fields: token, uid, names, mobile, birth and location
 * fields, avatar and a thumb_avatar list.
 */
package com.norderia.qmpatient.model.bean;

import java.util.List;

public class UserInfoBean {

    public String status;
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public String token;
        public String uid;
        public String user_name;
        public String mobile;
        /**
         * Unlike DoctorInfoBean, age, city, icd, birth_date and province are plain strings here.
         */
        public String if_vis;
        public String icd;
        public String age;
        public String city;
        public String sex;
        public String province;
        public String relation;
        public String birth_date;
        public String avatar;
        public String hx_uname;
        public String nickname;
        public String sick_concerned;
        public List<String> thumb_avatar;
    }
}
