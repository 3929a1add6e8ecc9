/*
 * Update check response; CheckVersion compares version, shows desc and downloads url.
 */
package com.norderia.qmpatient.model.bean;

public class VersionBean {

    public int code;
    public DataBean data;

    public static class DataBean {

        public String version;
        public String url;
        public String desc;
    }
}
