/*
 * Lazily creates one shared Gson; synchronized so concurrent first calls still create only one.
 */
package com.norderia.qmpatient.utils;

import com.google.gson.Gson;

/**
 * 全局唯一的 Gson
 */
public class GsonUtil {

    private static Gson gson;

    public static synchronized Gson getInstance() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
