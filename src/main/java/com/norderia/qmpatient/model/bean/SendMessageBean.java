/*
 * Reply with status, code, msg, url and id, all strings but code.
 */
package com.norderia.qmpatient.model.bean;

/**
 * 请求codeBean
 */

public class SendMessageBean {

    public String status;
    public int code;
    public String msg;
    public String url;
    public String id;
}
