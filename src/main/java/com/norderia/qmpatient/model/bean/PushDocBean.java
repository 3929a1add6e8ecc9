/*
 * Entry type shared by the DoctorListBean, DoctorRelationBean, FamousDoctorBean and HosBean lists.
 */
package com.norderia.qmpatient.model.bean;

import java.util.List;

public class PushDocBean {

    public String did;
    public String avatar;
    public String d_name;
    public String hospital;
    public String job_title;
    public String department;
    public String hx_uname;
    public List<Professional> professional_field;
    public List<String> thumb_avatar;
    public String nickname;

    /**
     * Keeps only disease_name for each professional_field entry.
     */
    public static class Professional{
        public String disease_name;
    }

}
