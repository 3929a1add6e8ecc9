/*
 * Reply with one img_url string and a thumb_url list of strings, plus msg.
 */
package com.norderia.qmpatient.model.bean;

import java.util.List;

public class UpPhotoBean {

    public String status;
    public int code;
    public String img_url;
    public List<String> thumb_url;
    public String msg;
}
