/*
 * Plain fields for one news item: id, link, thumbnail, title, description and update time.
 */
package com.norderia.qmpatient.model.bean;

/**
 * 资讯条目(首页 banner、首页列表、知识精选共用)
 */
public class SResultBean {

    public String id;
    public String url;
    public String thumb;
    public String title;
    public String description;
    public String updatetime;
}
