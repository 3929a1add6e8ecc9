/*
 * Reply whose data holds three lists, depart, hos and job_title, each built from id, type and name
 * strings.
 */
package com.norderia.qmpatient.model.bean;

import java.util.List;

public class OrganizeBean {

    public String status;
    public int code;
    public DataBean data;

    public static class DataBean {

        public List<DepartBean> depart;

        public List<HosBean> hos;

        public List<JobTitleBean> job_title;



        public static class DepartBean {
            public String id;
            public String type;
            public String name;

        }

        /**
         * Nested here, so it is OrganizeBean.DataBean.HosBean and distinct from the top-level
         * HosBean class in this package.
         */
        public static class HosBean {
            public String id;
            public String type;
            public String name;

        }

        public static class JobTitleBean {
            public String id;
            public String type;
            public String name;

        }
    }
}
