/*
 * Reply holding a status, a code and a list of field entries, each pairing field_cn and field_en
 * names with a unit, tb_name and demo.
 */
package com.norderia.qmpatient.model.bean;

import java.util.List;

public class CaseDataDetailBean {

    public String status;
    public int code;
    public List<DataBean> data;

    public static class DataBean {

        public String id;
        public String sick_id;
        public String field_cn;
        public String field_en;
        public String unit;
        public String tb_name;
        public String demo;
    }
}
