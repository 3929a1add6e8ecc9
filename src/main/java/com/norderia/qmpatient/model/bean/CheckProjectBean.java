/*
 * Reply with a status, a code and a list of sick_id, sick_name and table_name triples.
 */
package com.norderia.qmpatient.model.bean;

import java.util.List;

public class CheckProjectBean {

    public String status;
    public int code;
    public List<DataBean> data;

    public static class DataBean {

        public String sick_id;
        public String sick_name;
        public String table_name;
    }
}
