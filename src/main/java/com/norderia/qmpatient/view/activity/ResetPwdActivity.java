/*
 * Runs a password reset screen where the user enters a phone number, requests a verification code
 * and submits a new password. Tapping the send-code button checks the phone format, then
 * sendMessage disables the button, starts a 60-second countdown driven by runnable on handler, and
 * posts the code request. A failed request or a nonzero response code stops the countdown and
 * re-enables the button. Tapping the submit button validates the three fields, shows
 * progressDialog and calls initHttp, which posts the reset, using flag to block a second request
 * while one is pending. On success the screen closes.
 */
package com.norderia.qmpatient.view.activity;

import android.app.ProgressDialog;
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

import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.UIutil;
import com.norderia.qmpatient.widget.IconFontTextView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdActivity extends BaseActivity{
    @BindView(R.id.register_phone_et)
    EditText etNumber;
    @BindView(R.id.register_verify_et)
    EditText etverify;
    @BindView(R.id.register_pwd_et)
    EditText etpassword;
    @BindView(R.id.find_bnt)
    Button findBnt;
    @BindView(R.id.iv_eye)
    IconFontTextView ivEye;
    @BindView(R.id.iv_cancel)
    IconFontTextView cancel;
    @BindView(R.id.register_bnt_getVerify)
    Button registerBntGetVerify;
    private ProgressDialog progressDialog;
    /**
     * True while the password is shown as plain text; each eye tap flips it and sets the matching
     * input type.
     */
    private boolean isChecked = false;
    /**
     * Seconds left before another code can be requested; it is reset to 60 whenever the countdown
     * ends or a send fails, so the next send starts again from 60.
     */
    private int time = 60;
    Handler handler = new Handler();
    /**
     * Each run decrements time and reschedules itself one second later. Because sendMessage posts
     * it with no delay, the button shows 59s at once and returns to its send label after 59 more
     * ticks, when time reaches 0.
     */
    Runnable runnable = new Runnable(){
        public void run(){
            time--;
            if (time <= 0){
                // Clears every pending post on this handler, so no further tick runs once the
                // countdown is over.
                handler.removeCallbacksAndMessages(null);
                registerBntGetVerify.setText("发送验证码");
                registerBntGetVerify.setEnabled(true);
                time = 60;
            }else {
                registerBntGetVerify.setText(time + "s");
                handler.postDelayed(this, 1000);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        ivLeft.setVisibility(View.VISIBLE);
        tvCenter.setText("重置密码");
        progressDialog = UIutil.getProgressDialog(this);
        progressDialog.setMessage("密码重置...");
        // The submit button's background is re-evaluated only when the password text changes. It
        // turns to the normal shape when both the password and phone fields hold at least one
        // character.
        etpassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() >= 1 && etNumber.getText().length() > 0){
                    findBnt.setBackgroundResource(R.drawable.shape_bnt_normal);
                }else {
                    findBnt.setBackgroundResource(R.drawable.shape_bnt_graw_normal);
                }
            }
        });
        etverify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear icon is shown only while the verification field has text; tapping it
                // empties the field, which hides the icon again through this watcher.
                if (s.length() > 0)
                    cancel.setVisibility(View.VISIBLE);
                else
                    cancel.setVisibility(View.GONE);
            }
        });
    }

    @OnClick({R.id.iv_eye,R.id.iv_cancel,R.id.find_bnt,R.id.register_bnt_getVerify})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                etverify.setText("");
                break;
            case R.id.register_bnt_getVerify:/*发送验证码*/
                String phoneNum = etNumber.getText().toString().trim();
                /*判断手机号格式*/
                if (!TextUtils.isEmpty(phoneNum)){
                    // The number must be exactly 11 digits, start with 1, and have a second digit
                    // from 3 to 9. For example, 12345678901 is rejected because its second digit
                    // is 2.
                    if (phoneNum.matches("1[3-9]\\d{9}")){
                        sendMessage(phoneNum);
                    }else {
                        Toast.makeText(this,"手机格式不正确",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(this,"手机号码为空!",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_eye:
                if (isChecked) {
                    // Changing the input type toggles masking; both branches keep TYPE_CLASS_TEXT
                    // so the field stays a text field.
                    etpassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    isChecked =false;
                }else {
                    etpassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    isChecked = true;
                }
                // setInputType moves the cursor, so it is put back at the end of the current text.
                etpassword.setSelection(etpassword.getText().length());
                break;
            case R.id.find_bnt:
                String password = etpassword.getText().toString().trim();
                String number = etNumber.getText().toString().trim();
                String etverifyCode = etverify.getText().toString().trim();

                // The checks run in order: phone, then code, then password. The first empty field
                // shows its toast and returns before the dialog is shown or any request is made.
                if ( TextUtils.isEmpty(number)){
                   Toast.makeText(this,"手机号码不能为空!",Toast.LENGTH_SHORT).show();
                    return;
                }
                if ( TextUtils.isEmpty(etverifyCode)){
                    Toast.makeText(this,"验证码错误!",Toast.LENGTH_SHORT).show();
                    return;
                }
                if ( TextUtils.isEmpty(password)){
                    Toast.makeText(this,"密码不能为空!",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is dismissed by whichever initHttp callback runs.
                progressDialog.show();
                initHttp(number,password,etverifyCode);
                break;
        }
    }
    public void sendMessage(String phone) {
        // The button is disabled and the countdown starts before the server answers; the error
        // paths below undo both.
        registerBntGetVerify.setEnabled(false);
        handler.postDelayed(runnable, 0);
        OkHttpUtils.post()
                .url(UrlGlobal.SEND_CODE)
                .addParams("mobile", phone)
                .addParams("type","1")
                .addParams("source", "2")
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ResetPwdActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                        // This restores the idle state that the runnable would reach at zero: no
                        // pending ticks, send label, button enabled, time back at 60.
                        handler.removeCallbacksAndMessages(null);
                        registerBntGetVerify.setText("发送验证码");
                        registerBntGetVerify.setEnabled(true);
                        time = 60;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // Only code 0 counts as success. On success the countdown keeps
                            // running, so the button stays disabled until it ends.
                            if (code != 0) {
                                Toast.makeText(ResetPwdActivity.this, "获取验证码失败,请重新获取!", Toast.LENGTH_SHORT).show();
                                handler.removeCallbacksAndMessages(null);
                                registerBntGetVerify.setText("发送验证码");
                                registerBntGetVerify.setEnabled(true);
                                time = 60;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not JSON goes through onError with a null call, so
                            // it gets the same toast and button reset as a network failure.
                            onError(null, e, id);
                        }
                    }
                });
    }
    /**
     * Set while a reset request is in flight. initHttp ignores calls while it is true, and both
     * callbacks clear it so the user can retry.
     */
    private boolean flag;
    public void initHttp(String phone, String pwd, String code){
        if (!flag) {
            flag = true;
            OkHttpUtils.post()
                    .url(UrlGlobal.RESET_PASSWORD)
                    .addParams("mobile", phone)
                    .addParams("password", MD5Util.MD5(pwd))
                    .addParams("code", code)
                    .addParams("type", "1")
                    .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            flag = false;
                            progressDialog.dismiss();
                            Toast.makeText(ResetPwdActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Cleared before parsing, so even a malformed reply allows another
                            // attempt.
                            flag = false;
                            try {
                                JSONObject json = new JSONObject(response);
                                int code = json.optInt("code");
                                String msg = json.optString("msg");
                                if (code == 0) {
                                    Toast.makeText(ResetPwdActivity.this, "密码修改成功!", Toast.LENGTH_SHORT).show();
                                    // Only code 0 closes the screen. Any other code shows the
                                    // server's msg text instead.
                                    finish();
                                } else
                                    Toast.makeText(ResetPwdActivity.this, msg, Toast.LENGTH_SHORT).show();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(ResetPwdActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
                            }
                            // This runs after the success, error-code and parse-failure paths
                            // alike, so the dialog never stays open after a response.
                            progressDialog.dismiss();
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, a pending countdown tick could run after the activity is gone and update
        // its button.
        handler.removeCallbacksAndMessages(null);//停止倒计时
    }
}
