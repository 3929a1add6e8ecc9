/*
 * Binds a phone number to an account that arrived through a third-party sign-in, then logs the
 * user in. The launching Intent supplies an openId, profile name, icon URL, gender and an integer
 * bind type, all kept in fields. Requesting a verification code starts a 60-second countdown on
 * the send button, driven by a shared Handler and Runnable. Submitting posts the registration
 * form, stores the returned uid and token, fetches the user profile, logs in to the EMClient chat
 * service and opens the next screen. Each network step starts only from the success callback of
 * the step before it.
 */
package com.norderia.qmpatient.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.HomeActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.RegisterBean;
import com.norderia.qmpatient.model.bean.UserInfoBean;
import com.norderia.qmpatient.model.db.UserInfo;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.PrefUtils;
import com.norderia.qmpatient.widget.IconFontTextView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BindNumberActivity extends BaseActivity {
    @BindView(R.id.register_phone_et)
    EditText etNumber;
    @BindView(R.id.register_pwd_et)
    EditText etpassword;
    @BindView(R.id.register_verify_et)
    EditText etverify;
    @BindView(R.id.iv_cancel)
    IconFontTextView cancel;
    @BindView(R.id.iv_verify)
    IconFontTextView ivVerify;
    @BindView(R.id.register_bnt)
    Button registerBnt;
    @BindView(R.id.register_bnt_getVerify)
    Button registerBntGetVerify;
    /**
     * Set only when the register button is tapped; loginEM later hashes this same value, so the
     * chat login depends on that tap having happened first.
     */
    private String password;
    /**
     * Countdown seconds left before the send button is enabled again; every path that ends the
     * countdown resets it to 60.
     */
    private int time = 60;
    /**
     * True while the password is shown as plain text; it starts false, so the first tap on the eye
     * icon reveals the password.
     */
    private boolean isChecked;
    /**
     * 1 sends the openId as wx_openid, 2 as qq_openid and 3 as sian_openid; any other value,
     * including the default 0, sends no openid key.
     */
    private int typeBind;//绑定类型

    private String openId;
    private String name;
    private String urlIcon;
    private String gender;
    /**
     * Sent as the "sex" parameter; stays 0 when the gender extra is null or empty.
     */
    private int gender_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_number);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        openId = intent.getStringExtra("openId");
        name = intent.getStringExtra("name");
        urlIcon = intent.getStringExtra("iconurl");
        gender = intent.getStringExtra("gender");
        typeBind = intent.getIntExtra("type", 0);
        if (!TextUtils.isEmpty(gender)) {
            // Only the exact literal 男 maps to 0; any other non-empty gender string maps to 1.
            if (gender.equals("男")) {
                gender_ = 0;
            } else {
                gender_ = 1;
            }
        }

        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        // ivLeft, tvCenter and refreshLayout are not declared here and come from BaseActivity.
        ivLeft.setVisibility(View.VISIBLE);
        tvCenter.setText("绑定账号");

        //有输入时显示清空按钮
        etverify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the clear icon hides again as soon as the last
                // character is deleted.
                if (s.length() > 0) {
                    cancel.setVisibility(View.VISIBLE);
                } else {
                    cancel.setVisibility(View.GONE);
                }
            }
        });

        etpassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Changes only the button background; the button stays clickable, and onClick
                // repeats the emptiness checks. The phone field has no watcher, so editing only
                // the number does not refresh this colour.
                if (editable.length() >= 1 && etNumber.getText().length() > 0) {
                    registerBnt.setBackgroundResource(R.drawable.shape_bnt_normal);
                } else {
                    registerBnt.setBackgroundResource(R.drawable.shape_bnt_graw_normal);
                }
            }
        });

    }


    @OnClick({R.id.iv_eye, R.id.register_bnt_getVerify, R.id.iv_cancel, R.id.register_bnt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_bnt_getVerify:    //发送验证码
                String phone = etNumber.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    // Accepts exactly 11 digits: a leading 1, a second digit from 3 to 9, then
                    // nine more digits. For example "13812345678" passes, while "12812345678" or a
                    // 10-digit number is rejected.
                    if (phone.matches("1[3-9]\\d{9}")) {
                        sendMessage(phone);//发送验证码
                    } else {
                        Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "手机号码不能为空!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_cancel:    //清空验证码
                etverify.setText("");
                break;
            case R.id.register_bnt://注册
                String phones = etNumber.getText().toString().trim();
                password = etpassword.getText().toString().trim();
                String verify = etverify.getText().toString().trim();
                // Checks run in the order phone, code, password, and only the first failure is
                // shown. An empty code gets the "wrong code" toast.
                if (TextUtils.isEmpty(phones)) {
                    Toast.makeText(this, "手机号码不能为空!", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(verify)) {
                    Toast.makeText(this, "验证码错误!", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "密码不能为空!", Toast.LENGTH_SHORT).show();
                } else {
                    // The spinner stays on until an error or a response path in initHttp or
                    // getUserInfo turns it off.
                    refreshLayout.setRefreshing(true);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("mobile", phones);
                    // The server receives the MD5 hash of the password, never the plain text; sign
                    // is the MD5 of the current timestamp.
                    map.put("password", MD5Util.MD5(password));
                    map.put("code", verify);
                    map.put("sign", MD5Util.MD5(GetTime.getTimestamp()));
                    if (typeBind == 1) {
                        map.put("wx_openid", openId);
                    } else if (typeBind == 2) {
                        map.put("qq_openid", openId);
                    } else if (typeBind == 3) {
                        map.put("sian_openid", openId);
                    }
                    map.put("nickname", name);
                    // Sent as a string, for example "1".
                    map.put("sex", gender_ + "");
                    map.put("avatar", urlIcon);
                    initHttp(map);
                }
                break;
            case R.id.iv_eye:
                if (isChecked) {
                    etpassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    isChecked = false;
                } else {
                    // Both branches keep TYPE_CLASS_TEXT and swap only the password variation
                    // between masked and visible.
                    etpassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    isChecked = true;
                }
                // Puts the cursor back at the end of the text after the input type changes.
                etpassword.setSelection(etpassword.getText().length());
                break;
        }

    }

    Handler handler = new Handler();
    /**
     * Each run counts down one second and reschedules itself. Starting from 60, the first run
     * shows "59 s", and after 59 more runs time reaches 0.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            {
                --time;
                if (time <= 0) {
                    // Removes every pending callback on this Handler, which stops the countdown
                    // before the button text is reset.
                    handler.removeCallbacksAndMessages(null);
                    registerBntGetVerify.setText("发送验证码");
                    registerBntGetVerify.setEnabled(true);
                    time = 60;
                } else {
                    registerBntGetVerify.setText(time + " s");
                    handler.postDelayed(this, 1000);
                }
            }
        }

    };

    /**
     * 发送验证码
     */
    public void sendMessage(String number) {
        // The button is disabled before the request goes out, so repeated taps cannot start a
        // second countdown.
        registerBntGetVerify.setEnabled(false);
        // A zero delay makes the first tick happen right away, not after one second.
        handler.postDelayed(runnable, 0);
        OkHttpUtils
                .post()
                .url(UrlGlobal.SEND_CODE)
                .addParams("mobile", number)
                .addParams("type", "1")
                .addParams("source", "1")
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(BindNumberActivity.this, "发送验证码失败,请重新获取!", Toast.LENGTH_SHORT).show();
                        // A network failure cancels the countdown so the user can ask for a new
                        // code at once.
                        handler.removeCallbacksAndMessages(null);
                        registerBntGetVerify.setText("发送验证码");
                        registerBntGetVerify.setEnabled(true);
                        time = 60;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.optInt("code");
                            // A code of 0 leaves the countdown running. Any other code shows the
                            // server's msg and re-enables the button.
                            if (code != 0) {
                                String msg = json.optString("msg");
                                Toast.makeText(BindNumberActivity.this, msg, Toast.LENGTH_SHORT).show();
                                handler.removeCallbacksAndMessages(null);
                                registerBntGetVerify.setText("发送验证码");
                                registerBntGetVerify.setEnabled(true);
                                time = 60;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unparsable response goes down the same reset path as a network
                            // error; the Call argument is passed as null.
                            onError(null, e, id);
                        }
                    }
                });
    }

    /**
     * 联网注册
     */
    public void initHttp(Map<String, String> map) {
        PostFormBuilder builder;
        builder = OkHttpUtils.post().url(UrlGlobal.AUTH_REGISTER);
        builder.params(map).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.setRefreshing(false);
                        Toast.makeText(BindNumberActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        RegisterBean registerBean = GsonUtil
                                .getInstance()
                                .fromJson(response, RegisterBean.class);
                        // Gson maps the response body onto RegisterBean; code 0 means the binding
                        // succeeded.
                        if (registerBean.code == 0)
                        {
                            Toast.makeText(BindNumberActivity.this, "绑定成功!", Toast.LENGTH_SHORT).show();
                            // uid and token are stored before the profile request, which sends the
                            // same pair as credentials.
                            PrefUtils.putString(BindNumberActivity.this, "uid", registerBean.uid);
                            PrefUtils.putString(BindNumberActivity.this, "token", registerBean.token);
                            // The spinner stays on here; getUserInfo turns it off when it
                            // finishes.
                            getUserInfo(registerBean);
                        } else {
                            Toast.makeText(BindNumberActivity.this, registerBean.msg, Toast.LENGTH_SHORT).show();
                            refreshLayout.setRefreshing(false);
                        }

                    }
                });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(final RegisterBean registerBean) {
        OkHttpUtils
                .post()
                .url(UrlGlobal.USER_GET)
                .addParams("uid", registerBean.uid)
                .addParams("token", registerBean.token)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure only the spinner stops. No toast, event or
                        // navigation follows, and the activity stays open.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        UserInfoBean userPageBeam = GsonUtil
                                .getInstance()
                                .fromJson(response, UserInfoBean.class);
                        /**
                         * 对象赋值，提供使用
                         */
                        UserInfoBean.DataBean dataBean = userPageBeam.data;
                        if (userPageBeam.code == 0)
                        {
                            UserInfo info = new UserInfo();
                            // The small avatar is taken from index 3 of thumb_avatar.
                            info.setAvatar(textIsNull(dataBean.thumb_avatar.get(3))); //用户得头像
                            info.setAvatar_big(textIsNull(dataBean.avatar));
                            info.setNickname(textIsNull(dataBean.nickname));//用户的昵称
                            info.setUser_name(textIsNull(dataBean.user_name));//用户的真实名称
                            info.setSex(textIsNull(dataBean.sex));//用户性别
                            info.setAge(textIsNull(dataBean.age));//用户年龄
                            info.setMobile(textIsNull(dataBean.mobile));//手机号
                            info.setBirth_date(textIsNull(dataBean.birth_date));//出生日期
                            info.setProvince(textIsNull(dataBean.province));//省
                            info.setCity(textIsNull(dataBean.city));//市
                            info.setIcd(textIsNull(dataBean.icd));//疾病编号
                            info.setSick_concerned(textIsNull(dataBean.sick_concerned));//关注病症
                            info.setRelation(textIsNull(dataBean.relation));//已绑定对象
                            info.setIf_vis(textIsNull(dataBean.if_vis));
                            // Writes the filled UserInfo through update with the argument 1. This
                            // happens only when the profile request reports code 0.
                            info.update(1);
                        } else {
                            Toast.makeText(BindNumberActivity.this, "加载数据失败!", Toast.LENGTH_SHORT).show();
                        }
                        // Everything from here runs whether or not the profile loaded, since
                        // registration has already succeeded. Subscribers receive the plain string
                        // "register".
                        EventBus.getDefault().post("register");
                        refreshLayout.setRefreshing(false);
                        loginEM(registerBean);

                        //是否是新用户
                        if (registerBean.if_newu == 1) {
                            startActivity(new Intent(BindNumberActivity.this, SelectDoctorActivity.class));
                        } else {
                            startActivity(new Intent(BindNumberActivity.this, HomeActivity.class));
                        }
                        // Closes this screen so the back button does not return to the bind form.
                        finish();
                    }
                });
    }

    private void loginEM(RegisterBean registerBean) {
        //未登录过时登录环信
        boolean logguedIn = EMClient.getInstance().isLoggedInBefore();
        if (!logguedIn) {
            // Logs in with the server-provided hx_uname and the MD5 of the password typed here.
            // All three callbacks are empty, so neither the result nor a failure changes this
            // screen.
            EMClient.getInstance().login(registerBean.hx_uname, MD5Util.MD5(password), new EMCallBack() {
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
     * Turns both null and "" into ""; any other text is returned unchanged.
     */
    public String textIsNull(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending countdown runnable so it cannot update the send button after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);//停止倒计时
    }

}
