/*
 * Reply for one record, identified by sick_id and bl_id with a title and time; its data list
 * carries each field's name pair, value, unit and demo.
 */
package com.norderia.qmpatient.model.bean;

import java.util.List;

public class CaseDataInfoBean {

    public String status;
    public int code;
    public String sick_title;
    public String sick_id;
    public String msg;
    public String bl_id;
    public String time;
    public List<DataBean> data;

    public static class DataBean {

        public String field_cn;
        public String data;
        public String demo;
        public String unit;
        public String field_en;
    }
}
