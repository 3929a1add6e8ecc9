/*
 * Reply whose data object holds a doctors list of PushDocBean plus one TeamBean.
 */
package com.norderia.qmpatient.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FamousDoctorBean {

    public String status;
    public int code;
    public DataBean data;

    public static class DataBean {
        public List<PushDocBean> doctors;

        /**
         * Team record read from the "0" key of data; see the team field below.
         */
        public static class TeamBean {

            public String id;
            public String mg_id;
            public String title;
            /**
             * dids is held as one string rather than a list.
             */
            public String dids;
            public String desc;
            public String time;
            public String img;
        }

        // the server sends this object under the key "0"
        @SerializedName("0")
        public TeamBean team;

    }
}
