/*
 * Runs once at process start-up and sets up the shared services the rest of the app uses: the
 * LitePal database, the static file cache, the OkHttp client behind OkHttpUtils, the Hyphenate
 * chat client, JPush and Umeng sharing.
 */
package com.norderia.qmpatient.global;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.norderia.qmpatient.utils.ACache;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.litepal.LitePal;

/**
 * 全局 Application:初始化数据库、网络请求、环信、极光推送和友盟
 */
public class App extends Application {

    /**
     * 全局文件缓存
     */
    public static ACache aCache;

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化数据库
        LitePal.initialize(this);
        // Other classes read this static field, so it holds a value only after this onCreate has
        // run.
        aCache = ACache.get(this);
        //初始化网络请求
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);
        //初始化环信
        EMClient.getInstance().init(this, new EMOptions());
        //初始化极光推送
        JPushInterface.init(this);
        //初始化友盟分享
        UMShareAPI.get(this);
    }
}
