/*
 * Paged reply whose data is a list of SResultBean, the same entry type HomeBean uses.
 */
package com.norderia.qmpatient.model.bean;

import java.util.List;

/**
 * 社区列表
 */

public class CommunityListDean {

    public String status;
    public int code;
    public int pagecount;
    public String page;
    public List<SResultBean> data;


}
