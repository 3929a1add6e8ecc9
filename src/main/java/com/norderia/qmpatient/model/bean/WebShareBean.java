/*
 * Five strings: title, description, thumb, url and action.
 */
package com.norderia.qmpatient.model.bean;

public class WebShareBean {

    public String title;
    public String description;
    public String thumb;
    public String url;
    public String action;

}
