// Stand-in for the Umeng share SDK (com.umeng.socialize): the platforms (QQ, Weibo, WeChat) as stand-ins on this device.
package com.umeng.socialize;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Answers share and sign-in requests on the device, without opening the platform apps that the
 * Umeng SDK hands them to. share logs the link and posts onStart, then onResult, to the main
 * thread. profile creates one random account per platform once and keeps it in SharedPreferences,
 * then posts onStart and then onComplete with its uid, name, iconurl and gender.
 */
final class Platforms {

    /** The platform takes the link (it is logged) and reports start then success, on the main thread. */
    static void share(final SHARE_MEDIA platform, UMWeb web, final UMShareListener listener) {
        Log.i("UMShare", "shared to " + platform + ": " + web);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(platform);
            }
        });
    }

    /** The platform's account on this device: made once (random id), then kept in SharedPreferences. */
    static void profile(Context context, final SHARE_MEDIA platform, final UMAuthListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_accounts", Context.MODE_PRIVATE);
        String key = platform.name() + ".";
        if (!prefs.contains(key + "uid")) {
            String uid = UUID.randomUUID().toString().replace("-", "");
            String label = platform == SHARE_MEDIA.QQ ? "QQ" : platform == SHARE_MEDIA.SINA ? "微博" : "微信";
            prefs.edit()
                    .putString(key + "uid", uid)
                    .putString(key + "name", label + "用户" + uid.substring(0, 6))
                    .putString(key + "iconurl", "")
                    .putString(key + "gender", new Random().nextBoolean() ? "男" : "女")
                    .apply();
        }
        final Map<String, String> data = new HashMap<>();
        for (String field : new String[]{"uid", "name", "iconurl", "gender"}) {
            data.put(field, prefs.getString(key + field, ""));
        }
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 0, data);
            }
        });
    }
}
