/*
 * Reply listing records; each entry names its user_id, sick_id, bl_id, sick_table, title and time,
 * and carries sick_msg as a list of strings.
 */
package com.norderia.qmpatient.model.bean;

import java.util.List;

public class CaseListBean {

    public String status;
    public int code;
    public List<DataBean> data;

    public static class DataBean {

        public String user_id;
        public String sick_id;
        public String sick_table;
        public String sick_title;
        public String time;
        public String bl_id;
        public List<String> sick_msg;
    }
}
