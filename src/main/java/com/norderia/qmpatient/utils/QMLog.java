/*
 * Sends debug-level messages to the Android log under one fixed tag.
 */
package com.norderia.qmpatient.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class QMLog {

    private static final String TAG = "QMLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
