/*
 * Reply listing entries that each carry id, uid, type, title, time, do_time, do_cycle and a
 * standard string.
 */
package com.norderia.qmpatient.model.bean;

import java.util.List;

public class MedicineBoxBean {

    public String status;
    public int code;
    public List<DataBean> data;


    public static class DataBean {

        public String uid;
        public String type;
        public String title;
        public String time;
        public String do_time;
        public String do_cycle;
        public String standard;
        public String id;

    }
}
