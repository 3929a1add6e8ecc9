/*
 * Keeps one UserInfo in a static field, created on the first getInstance call, so every caller
 * reads and changes that same object.
 */
package com.norderia.qmpatient.model;

import com.norderia.qmpatient.model.db.UserInfo;

/**
 * 在内存里边存一份资料
 */

public class MeDataUserInfo {
    private MeDataUserInfo() {
    }

    private static UserInfo userInfo = null;

    public static UserInfo getInstance() {
        if (userInfo == null) {
            synchronized (MeDataUserInfo.class) {
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
            }
        }
        return userInfo;
    }

}
