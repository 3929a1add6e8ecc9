/*
 * Reply with uid, token, hx_uname and msg, plus if_newu held as an int.
 */
package com.norderia.qmpatient.model.bean;

public class RegisterBean {

    public String status;
    public int code;
    public String uid;
    public String token;
    public String hx_uname;
    public String msg;
    public int if_newu;
}
