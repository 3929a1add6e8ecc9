/*
 * Paged reply: pagecount is an int while page arrives as a string, and data holds one page of
 * entries.
 */
package com.norderia.qmpatient.model.bean;

import java.util.List;

public class CircleCatePagerBean {

    public String status;
    public int code;
    public int pagecount;
    public String page;
    public List<DataBean> data;

    public static class DataBean {

        public String id;
        public String q_id;
        public String q_name;
        public String title;
        public String content;
        public String description;
        public String avatar;
        public String user_id;
        public String s_tj;
        public String l_tj;
        public String user_name;
        public String updatetime;
        public String url;
        /**
         * Typed Object rather than String, so callers must check its runtime type before reading
         * it.
         */
        public Object click;
        public String inputtime;
        public List<String> thumbs;
    }
}
