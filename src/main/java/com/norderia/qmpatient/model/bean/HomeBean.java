/*
 * Reply whose data holds two SResultBean lists, l_result and s_result.
 */
package com.norderia.qmpatient.model.bean;

import java.util.List;

public class HomeBean {

    public String status;
    public int code;
    public DataBean data;

    public static class DataBean {
        public List<SResultBean> l_result;
        public List<SResultBean> s_result;
    }
}
