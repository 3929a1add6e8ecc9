/*
 * Holds a list of entries, each pairing a string p with a list of entries that each carry a string
 * n.
 */
package com.aigestudio.wheelpicker.model;

import java.util.List;

public class AreaBean {


    public List<CitylistBean> citylist;

    public static class CitylistBean {

        public String p;
        public List<CBean> c;

        public static class CBean {

            public String n;
        }
    }
}
