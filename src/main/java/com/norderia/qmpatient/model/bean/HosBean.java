/*
 * Reply for one org: data pairs an OrgBean with a list of PushDocBean doctors.
 */
package com.norderia.qmpatient.model.bean;

import java.util.List;

/**
 * 医院页面
 */

public class HosBean {

    public String status;
    public int code;
    public DataBean data;

    public static class DataBean {
        public OrgBean org;
        public List<PushDocBean> doctors;

        public static class OrgBean {
            public String id;
            public String mg_id;
            public String name;

            public String level;
            public String desc;
            public String time;
            public String type;
            public String tj;

            /**
             * img is a list of strings here, unlike PushHosBean in DoctorRelationBean where it is
             * one string.
             */
            public List<String> img;

        }
    }
}
