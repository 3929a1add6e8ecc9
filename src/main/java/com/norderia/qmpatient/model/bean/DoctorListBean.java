/*
 * Paged reply whose single data object splits PushDocBean entries into an alldoctor list and a
 * cdoctor list.
 */
package com.norderia.qmpatient.model.bean;

import java.util.List;

public class DoctorListBean {

    public String status;
    public int code;
    public int pagecount;
    public String page;
    public DataBean data;

    public static class DataBean {
        public List<PushDocBean> alldoctor;
        public List<PushDocBean> cdoctor;
    }
}
