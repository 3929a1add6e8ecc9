/*
 * Parsed circle-category response: a code plus two lists of circles, recommended and all, each
 * entry giving a circle id and name.
 */
package com.norderia.qmpatient.model.bean;

import java.util.List;

/**
 * 圈子分类
 */

public class CircleCateBean {

    public int code;
    public DataBean data;

    public static class DataBean {
        /**
         * 推荐圈子
         */
        public List<CateBean> tj_cate;
        /**
         * 全部圈子
         */
        public List<CateBean> all_cate;

        public static class CateBean {
            public String q_id;
            public String q_name;
        }
    }
}
