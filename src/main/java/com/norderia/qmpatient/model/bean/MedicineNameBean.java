/*
 * Reply whose data wraps a version string with a list of MedicineNameInfo records from the db
 * package.
 */
package com.norderia.qmpatient.model.bean;

import com.norderia.qmpatient.model.db.MedicineNameInfo;

import java.util.List;

public class MedicineNameBean {

    public String status;
    public int code;
    public DataBeanX data;

    public static class DataBeanX {

        public String version;
        public List<MedicineNameInfo> data;


    }
}
