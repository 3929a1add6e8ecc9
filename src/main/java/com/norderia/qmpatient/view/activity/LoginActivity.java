/*
 * Signs a user in by phone and password, or starts third-party authorisation through UMShareAPI
 * for WeChat, QQ or Sina. Password login is a chain: login() posts the credentials and saves uid
 * and token to preferences, getUserInfo() fetches the profile into a UserInfo record, then
 * loginEM() signs in to the chat SDK, an EventBus "login" event is posted and the screen closes.
 * Third-party authorisation instead hands the platform's profile to BindNumberActivity.
 */
package com.norderia.qmpatient.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.LoginBean;
import com.norderia.qmpatient.model.bean.UserInfoBean;
import com.norderia.qmpatient.model.db.UserInfo;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.PrefUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.login_phone_et)
    EditText etNumber;
    @BindView(R.id.login_pwd_et)
    EditText etPassword;
    /**
     * Trimmed password from the last login click. login() sends its MD5 and loginEM() reuses it
     * later, so it must be set before login() runs.
     */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        ivLeft.setVisibility(View.VISIBLE);
        tvCenter.setText("登录");
    }

    @OnClick({R.id.login_bnt, R.id.forget_pwd, R.id.login_weixin, R.id.login_qq, R.id.login_sina, R.id.login_rule})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_bnt://登录
                // Both fields are trimmed, so input of only spaces counts as empty and is rejected
                // before any request.
                String phone = etNumber.getText().toString().trim();
                password = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "手机号码不能为空!", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "密码不能为空!", Toast.LENGTH_SHORT).show();
                } else {
                    login(phone);
                }
                break;
            case R.id.forget_pwd://忘记密码
                startActivity(new Intent(this, ResetPwdActivity.class));
                break;
            case R.id.login_weixin:
                // The second argument is the login type passed on to BindNumberActivity: 1 for
                // WeChat, 2 for QQ, 3 for Sina.
                authLogin(SHARE_MEDIA.WEIXIN, 1);
                break;
            case R.id.login_qq:
                authLogin(SHARE_MEDIA.QQ, 2);
                break;
            case R.id.login_sina:
                authLogin(SHARE_MEDIA.SINA, 3);
                break;
            case R.id.login_rule://用户协议
                startActivity(new Intent(this, CommonWebActivity.class).putExtra("flag", "1"));
                break;
        }
    }

    /**
     * 第三方登录，授权后绑定手机号
     */
    private void authLogin(SHARE_MEDIA media, final int type) {
        // getPlatformInfo authorises with the platform and fetches the user's profile. Its result
        // reaches this listener only because onActivityResult below forwards the platform's reply
        // to UMShareAPI.
        UMShareAPI.get(this).getPlatformInfo(this, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Intent intent = new Intent(LoginActivity.this, BindNumberActivity.class);
                // Profile values are copied from the platform's map by key; a missing key gives a
                // null extra.
                intent.putExtra("openId", map.get("uid"));
                intent.putExtra("name", map.get("name"));
                intent.putExtra("iconurl", map.get("iconurl"));
                intent.putExtra("gender", map.get("gender"));
                intent.putExtra("type", type);
                startActivity(intent);
                // finish() closes the login screen, so BindNumberActivity takes its place on the
                // back stack.
                finish();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Toast.makeText(LoginActivity.this, "授权失败!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Toast.makeText(LoginActivity.this, "授权取消!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 联网登录
     */
    private void login(String phone) {
        // The spinner stays on through both requests. It is turned off on any failure, or after
        // getUserInfo's response is handled.
        refreshLayout.setRefreshing(true);
        OkHttpUtils
                .post()
                .url(UrlGlobal.LOGIN_URL)
                .addParams("mobile", phone)
                .addParams("password", MD5Util.MD5(password))
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.setRefreshing(false);
                        Toast.makeText(LoginActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoginBean loginBean = GsonUtil.getInstance().fromJson(response, LoginBean.class);
                        if (loginBean.code == 0) {
                            // uid and token are saved before the profile request, so screens such
                            // as CaseIconActivity and MyCollectActivity can read them from
                            // preferences.
                            PrefUtils.putString(LoginActivity.this, "uid", loginBean.uid);
                            PrefUtils.putString(LoginActivity.this, "token", loginBean.token);
                            // The whole LoginBean is passed on, because getUserInfo needs uid and
                            // token and loginEM needs hx_uname.
                            getUserInfo(loginBean);
                        } else {
                            refreshLayout.setRefreshing(false);
                            Toast.makeText(LoginActivity.this, loginBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(final LoginBean loginBean) {
        // Uses the uid and token from the login response directly rather than rereading
        // preferences.
        OkHttpUtils
                .post()
                .url(UrlGlobal.USER_GET)
                .addParams("uid", loginBean.uid)
                .addParams("token", loginBean.token)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.setRefreshing(false);
                        Toast.makeText(LoginActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        UserInfoBean userInfoBean = GsonUtil.getInstance().fromJson(response, UserInfoBean.class);
                        UserInfoBean.DataBean dataBean = userInfoBean.data;
                        // On code 0 each profile field is copied into a UserInfo, with null or
                        // empty strings stored as "" through textIsNull.
                        if (userInfoBean.code == 0) {
                            UserInfo info = new UserInfo();
                            // The small avatar is the entry at index 3 of thumb_avatar, so the
                            // list needs at least four entries.
                            info.setAvatar(textIsNull(dataBean.thumb_avatar.get(3)));
                            info.setAvatar_big(textIsNull(dataBean.avatar));
                            info.setNickname(textIsNull(dataBean.nickname));
                            info.setUser_name(textIsNull(dataBean.user_name));
                            info.setSex(textIsNull(dataBean.sex));
                            info.setAge(textIsNull(dataBean.age));
                            info.setMobile(textIsNull(dataBean.mobile));
                            info.setBirth_date(textIsNull(dataBean.birth_date));
                            info.setProvince(textIsNull(dataBean.province));
                            info.setCity(textIsNull(dataBean.city));
                            info.setIcd(textIsNull(dataBean.icd));
                            info.setSick_concerned(textIsNull(dataBean.sick_concerned));
                            info.setRelation(textIsNull(dataBean.relation));
                            info.setIf_vis(textIsNull(dataBean.if_vis));
                            info.update(1);
                        } else {
                            Toast.makeText(LoginActivity.this, "加载数据失败!", Toast.LENGTH_SHORT).show();
                        }
                        // These steps run whether or not the profile loaded: the chat login, the
                        // "login" event, stopping the spinner and closing the screen.
                        loginEM(loginBean);
                        // Subscribers to String events on the default EventBus receive "login".
                        EventBus.getDefault().post("login");
                        refreshLayout.setRefreshing(false);
                        finish();
                    }
                });
    }

    /**
     * The chat password is the same MD5 hash that is sent to the server, so this must run while
     * password still holds the current attempt's value.
     */
    private void loginEM(LoginBean loginBean) {
        //未登录过时登录环信
        if (!EMClient.getInstance().isLoggedInBefore()) {
            EMClient.getInstance().login(loginBean.hx_uname, MD5Util.MD5(password), new EMCallBack() {
                // The callbacks are empty and finish() runs right after loginEM returns, so the
                // chat login's outcome is never shown to the user.
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onProgress(int i, String s) {
                }
            });
        }
    }

    /**
     * Turns null or empty text into "", so every UserInfo field gets a non-null string.
     */
    private String textIsNull(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result here is what lets the platform's reply reach the listener in
        // authLogin.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what UMShareAPI holds for this activity.
        UMShareAPI.get(this).release();
    }
}
