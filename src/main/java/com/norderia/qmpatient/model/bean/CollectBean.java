/*
 * Paged reply whose entries carry a title, description, url, thumb and time, plus m_id, c_id,
 * n_id, type and source_type.
 */
package com.norderia.qmpatient.model.bean;

import java.util.List;

public class CollectBean {

    public String status;
    public int code;
    public int pagecount;
    public String page;
    public List<DataBean> data;


    public static class DataBean {

        public String id;
        public String title;
        public String description;
        public String url;
        public String thumb;
        public String time;
        public String m_id;
        public String source_type;
        public String type;
        public String c_id;
        public String n_id;
        /**
         * A single string here, not a list as in CircleCatePagerBean.
         */
        public String thumbs;
    }
}
