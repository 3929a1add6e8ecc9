// Stand-in for the Umeng analytics SDK (com.umeng.analytics): page statistics are not recorded.
package com.umeng.analytics;

public class MobclickAgent {

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
