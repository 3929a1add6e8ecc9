/*
 * Reply whose data holds two lists: pushHos entries described by PushHosBean and pushDoc entries
 * reusing PushDocBean.
 */
package com.norderia.qmpatient.model.bean;

import java.util.List;

public class DoctorRelationBean {

    public String status;
    public int code;
    public DataBean data;

    public static class DataBean {

        public List<PushHosBean> pushHos;
        public List<PushDocBean> pushDoc;

        public static class PushHosBean {
            public String id;
            public String mg_id;
            public String name;
            public String level;
            public String desc;
            public String time;
            public String type;
            public String tj;
            /**
             * img is one string here, whereas HosBean.OrgBean holds img as a list.
             */
            public String img;
        }
    }
}
