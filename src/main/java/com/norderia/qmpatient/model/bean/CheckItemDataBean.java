/*
 * Holds a response of check items, each with its display name and a list of time and value pairs;
 * the nested classes are Serializable, so they can be put into an Intent or Bundle.
 */
package com.norderia.qmpatient.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户医学检查结果单项（每个检查项目的历次数值）
 */

public class CheckItemDataBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements Serializable {

        public String field_cn;
        /**
         * 按时间排序的历次结果，time 为秒
         */
        public List<ListBean> list;

        public static class ListBean implements Serializable {

            public String time;
            public String data;
        }
    }
}
