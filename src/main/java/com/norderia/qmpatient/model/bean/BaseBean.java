/*
 * Common reply fields: a status string, an id, a message and a numeric code.
 */
package com.norderia.qmpatient.model.bean;

public class BaseBean {

    public String status;
    public String id;
    /**
     * 消息体
     */
    public String msg;
    public int code;
}
