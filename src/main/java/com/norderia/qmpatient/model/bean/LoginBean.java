/*
 * Reply carrying token, uid, hx_uname, pwd and msg besides status and code.
 */
package com.norderia.qmpatient.model.bean;

public class LoginBean {

    public String status;
    public int code;
    public String token;
    public String uid;
    public String hx_uname;
    public String pwd;
    public String msg;
}
