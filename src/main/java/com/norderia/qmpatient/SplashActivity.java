/*
 * Shows a full-screen splash, starts BackgroundService, then runs two network requests in a fixed
 * order before leaving. isLogin sends the stored uid and token to the server. When the reply code
 * is not 0, or EMClient has no earlier login, it clears them and logs out of EMClient. Whether
 * that request succeeds or fails, it then calls getDoctorAvatar, which fetches the doctor list,
 * caches it and stores it. In every outcome getDoctorAvatar sends one message to mHandler. The
 * handler, created on the main thread in startApp, loads chat data, makes sure a UserInfo row
 * exists, and opens the guide on first launch or the home page after that.
 */
package com.norderia.qmpatient;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.hyphenate.chat.EMClient;
import com.norderia.qmpatient.global.App;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.DoctorListBean;
import com.norderia.qmpatient.model.bean.PushDocBean;
import com.norderia.qmpatient.model.bean.UserInfoBean;
import com.norderia.qmpatient.model.db.DoctorInfo;
import com.norderia.qmpatient.model.db.UserInfo;
import com.norderia.qmpatient.service.BackgroundService;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.PrefUtils;
import com.norderia.qmpatient.utils.ThreadUtils;
import com.norderia.qmpatient.view.activity.GuideActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.litepal.crud.DataSupport;

/**
 * 启动页面
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Created in startApp before any request starts, so both callbacks always find it set. Because
     * it is created on the main thread, its messages are handled there even when they are sent
     * from a worker thread.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // Resets the stored "select" flag to true on each launch.
        PrefUtils.putBoolean(this, "select", true);
        // The service is started before any request, so it runs whatever the login check returns.
        startService(new Intent(getApplicationContext(), BackgroundService.class));
        startApp();
        for (int i = 1; i <= 100; i++) {
            boolean b = i % 7 == 0;
            boolean b1 = String.valueOf(i).contains("7");
            if (b | b1) {
                System.out.println(i);
            }
        }
    }

    /**
     * 启动应用
     */
    private void startApp() {
        //处理延时任务
        mHandler = new Handler() {
            // Runs after getDoctorAvatar reports success or failure, and finishes the splash.
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                // Drops any other messages or callbacks still queued on this handler before
                // navigating.
                mHandler.removeCallbacksAndMessages(null);
                // Loads EMClient's conversations and groups before the next screen opens.
                EMClient.getInstance().chatManager().loadAllConversations();
                EMClient.getInstance().groupManager().loadAllGroups();
                List<UserInfo> userInfos = DataSupport.findAll(UserInfo.class);
                // Keeps at least one UserInfo row in the database. A null or empty result saves a
                // blank one, so later reads of the table find a row.
                if (userInfos == null || userInfos.size() <= 0) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.save();
                }
                // An empty "isOne" value marks the first launch. It is set at once, so the guide
                // opens only once.
                String isOne = PrefUtils.getString(SplashActivity.this, "isOne", "");
                Intent intent;
                if (TextUtils.isEmpty(isOne)) {
                    intent = new Intent(getApplicationContext(), GuideActivity.class);
                    PrefUtils.putString(SplashActivity.this, "isOne", "isOne");
                } else {
                    intent = new Intent(getApplicationContext(), HomeActivity.class);
                }
                startActivity(intent);
                //结束当前页面
                SplashActivity.this.finish();
            }
        };
        //判断是否登录
        String uid = PrefUtils.getString(this, "uid", "");
        String token = PrefUtils.getString(this, "token", "");
        // Missing values come back as empty strings and are still sent to the server.
        isLogin(uid, token);
    }

    /**
     * 登录判断
     */
    private void isLogin(String uid, String token) {
        // The sign parameter is the MD5 hash of the timestamp from GetTime, so it changes with
        // each request.
        OkHttpUtils.post().url(UrlGlobal.USER_GET)
                .addParams("uid", uid)
                .addParams("token", token)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //通知请求失败给用户
                        Toast.makeText(SplashActivity.this.getApplicationContext(),
                                e.getMessage(), Toast.LENGTH_SHORT).show();
                        // A network failure keeps the stored login and still moves on, so the
                        // splash does not wait on the login check.
                        getDoctorAvatar();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        UserInfoBean userInfoBean = GsonUtil.getInstance().fromJson(response, UserInfoBean.class);
                        //登录失效时清除本地登录信息
                        if (userInfoBean.code != 0 || !EMClient.getInstance().isLoggedInBefore()) {
                            // A non-zero code, or an EMClient with no earlier login, clears uid
                            // and token and logs out of EMClient, so the app starts logged out. A
                            // valid login is left as it is.
                            PrefUtils.putString(SplashActivity.this, "uid", "");
                            PrefUtils.putString(SplashActivity.this, "token", "");
                            EMClient.getInstance().logout(true);
                        }
                        getDoctorAvatar();
                    }
                });

    }

    /**
     * 从网络获取医生头像
     */
    private void getDoctorAvatar() {
        // Sent with an empty uid and token, so the doctor list does not depend on the login
        // result.
        OkHttpUtils.post().url(UrlGlobal.GET_DOCTOR_LIST)
                .addParams("uid", "").addParams("token", "")
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp())).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure it navigates at once; doctor rows saved by earlier launches
                        // stay in the database.
                        mHandler.sendEmptyMessageDelayed(0, 0);
                    }

                    @Override
                    public void onResponse(final String response, int id) {
                        // Parsing and database writes run off the main thread; only the final
                        // message goes back to the handler.
                        ThreadUtils.runOnSubThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    DoctorListBean doctorBean = GsonUtil.getInstance().fromJson(response, DoctorListBean.class);
                                    if (doctorBean.code == 0) {
                                        if (doctorBean.data.alldoctor != null) {
                                            // The raw reply is cached under "doctorInfo" before
                                            // the rows are written.
                                            App.aCache.put("doctorInfo", response);
                                            //将数据保存到本地
                                            for (PushDocBean alldoctorBean : doctorBean.data.alldoctor) {
                                                DoctorInfo doctorInfo = new DoctorInfo();
                                                doctorInfo.setHxName(alldoctorBean.hx_uname);
                                                // Uses the third thumb_avatar entry as the avatar. A
                                                // shorter list throws, which ends the loop but still
                                                // reaches the finally block.
                                                doctorInfo.setAvatar(alldoctorBean.thumb_avatar.get(2));
                                                doctorInfo.setNickName(alldoctorBean.d_name);
                                                doctorInfo.setDid(alldoctorBean.did);
                                                // Updates the row whose hxName matches or inserts a
                                                // new one, so repeated launches do not duplicate a
                                                // doctor.
                                                doctorInfo.saveOrUpdate("hxName=?", alldoctorBean.hx_uname);
                                            }
                                        }
                                    }
                                } finally {
                                    // Sent whatever the code is, and also when the reply does not
                                    // parse, so navigation happens even when no doctors were saved.
                                    mHandler.sendEmptyMessageDelayed(0, 0);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Left empty, so the back key does nothing while the splash waits to navigate.
     */
    @Override
    public void onBackPressed() {
    }
}
