/*
 * Reply listing entries of id, disease_name, mg_id and time under a status and code.
 */
package com.norderia.qmpatient.model.bean;

import java.util.List;

public class DiseaseBean {

    public String status;
    public int code;
    public List<DataBean> data;

    public static class DataBean {

        public String id;
        public String disease_name;
        public String mg_id;
        public String time;
    }
}
