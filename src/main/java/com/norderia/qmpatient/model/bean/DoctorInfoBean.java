/*
 * Reply for one doctor: data is a single object rather than a list, sent alongside a url and an
 * int concern_code.
 */
package com.norderia.qmpatient.model.bean;

import java.util.List;

public class DoctorInfoBean {

    public String status;
    public int code;
    public DataBean data;
    public String url;
    public int concern_code;

    public static class DataBean {

        public String did;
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
         * These five fields are Object, not String, so readers must check the runtime type before
         * use.
         */
        public Object age;
        public Object city;
        public Object icd;
        public Object birth_date;
        public Object province;
        public List<String> thumb_avatar;
        public List<ProfessionalFieldBean> professional_field;

        /**
         * Unlike the ProfessionalFieldBean in ConcernDoctorBean, this one also keeps an id.
         */
        public static class ProfessionalFieldBean {

            public String id;
            public String disease_name;

        }
    }
}
