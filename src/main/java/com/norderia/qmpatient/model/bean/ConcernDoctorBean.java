/*
 * Reply listing doctor records; each nested DataBean carries profile strings, a token and a
 * professional_field list.
 */
package com.norderia.qmpatient.model.bean;

import java.util.List;

public class ConcernDoctorBean {

    public String status;
    public int code;
    public List<DataBean> data;

    public static class DataBean {

        public String did;
        public String token;
        public String d_name;
        public String certificate;
        public String sex;
        public String hospital;
        public String department;
        public String job_title;
        public String desc;
        public String avatar;
        public String hx_uname;
        public String mobile;
        public String status;
        /**
         * These five fields are typed Object, so their runtime type depends on the parsed reply;
         * check it before casting.
         */
        public Object age;
        public Object city;
        public Object icd;
        public Object birth_date;
        public Object province;
        public List<ProfessionalFieldBean> professional_field;

        /**
         * Only disease_name is kept for each professional field entry.
         */
        public static class ProfessionalFieldBean {
            public String disease_name;
        }
    }
}
