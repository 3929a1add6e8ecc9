/*
 * Paged reply whose entries each carry news_id, m_id, user_name, avatar, type, content, time and a
 * thumb_avatar list of strings.
 */
package com.norderia.qmpatient.model.bean;

import java.util.List;

public class CommentBean {

    public String status;
    public int code;
    public int pagecount;
    /**
     * page is a string while pagecount is an int.
     */
    public String page;
    public List<DataBean> data;

    public static class DataBean {

        public String id;
        public String news_id;
        public String m_id;
        public String avatar;
        public String user_name;
        public String type;
        public String content;
        public String time;
        public List<String> thumb_avatar;
    }
}
