/*
 * Gives the current Unix time in whole seconds, dropping the milliseconds, as a string.
 */
package com.norderia.qmpatient.utils;

/**
 * 时间工具类
 */
public class GetTime {

    /**
     * 获取当前时间戳(秒)
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
