/*
 * Settings screen with an entry to the about page and a logout button. The button is hidden when
 * no token is stored. Logout posts the stored uid, token and a sign. Once any response arrives, it
 * blanks both stored values, logs out of the EMClient chat session, posts a "logout" event on the
 * default EventBus and closes. A network error keeps the stored login and only shows a toast.
 */
package com.norderia.qmpatient.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyphenate.chat.EMClient;
import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.PrefUtils;
import com.norderia.qmpatient.utils.UIutil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {
    @BindView(R.id.bnt_logout)
    Button bntLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        ivLeft.setVisibility(View.VISIBLE);
        tvCenter.setText("设置");
        //未登录时不显示退出登录
        if (TextUtils.isEmpty(PrefUtils.getString(this, "token", ""))) {
            bntLogout.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.rl_about, R.id.bnt_logout})
    public void onClick(View view) {
        // The handler is bound to both ids, and the view id decides which action runs.
        switch (view.getId()) {
            case R.id.rl_about:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.bnt_logout:
                logout();
                break;
        }
    }

    /**
     * 退出登录
     */
    private void logout() {
        // The indicator is turned off again in both onError and onResponse.
        refreshLayout.setRefreshing(true);
        OkHttpUtils.post().url(UrlGlobal.LOGOUT_URL)
                .addParams("uid", PrefUtils.getString(this, "uid", ""))
                .addParams("token", PrefUtils.getString(this, "token", ""))
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.setRefreshing(false);
                        UIutil.showToast(getApplicationContext(), "网络异常!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The response body is never parsed, so any reply reaches this branch and
                        // clears the local login state.
                        refreshLayout.setRefreshing(false);
                        //清除本地登录信息
                        PrefUtils.putString(SettingActivity.this, "uid", "");
                        PrefUtils.putString(SettingActivity.this, "token", "");
                        EMClient.getInstance().logout(true);
                        EventBus.getDefault().post("logout");
                        finish();
                    }
                });
    }
}
