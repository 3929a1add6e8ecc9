/*
 * Reads this app's version name from the package manager; CheckVersion compares it with the
 * server's.
 */
package com.norderia.qmpatient.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息工具类
 */
public class ActivityManagerUtil {

    /**
     * 获取当前应用的版本名
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the package lookup fails.
            return "";
        }
    }
}
