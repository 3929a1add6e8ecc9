/*
 * Shows the app's version name and lets the user open two web pages or check for an update. The
 * intro and notice rows both open CommonWebActivity and differ only in the "flag" extra. The
 * update row posts a signed request and passes a successful reply to CheckVersion, which decides
 * whether an update exists.
 */
package com.norderia.qmpatient.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.VersionBean;
import com.norderia.qmpatient.utils.ActivityManagerUtil;
import com.norderia.qmpatient.utils.CheckVersion;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.UIutil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class AboutUsActivity extends BaseActivity {

  @BindView(R.id.versionCode)  TextView versionCode;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about_us);
    ButterKnife.bind(this);
    tvCenter.setText(R.string.About_us);
    ivLeft.setVisibility(View.VISIBLE);
    // The label joins the localized version prefix with the installed version name, read through
    // ActivityManagerUtil.
    versionCode.setText(getString(R.string.version) +ActivityManagerUtil.getVersionName(this));
  }


  @OnClick({R.id.ll_about_intro, R.id.ll_about_notification, R.id.ll_about_updata})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ll_about_intro:
        // Flag "4" is sent for the intro row and flag "3" for the notice row below, as a string
        // extra.
        startActivity(new Intent(AboutUsActivity.this, CommonWebActivity.class).putExtra("flag", "4"));
        break;
      case R.id.ll_about_notification:
        startActivity(new Intent(AboutUsActivity.this, CommonWebActivity.class).putExtra("flag", "3"));
        break;
      case R.id.ll_about_updata:
        // The sign parameter is the MD5 of the current timestamp and is sent with type "1"; the
        // reply arrives in one of the two callbacks below.
        OkHttpUtils.post().url(UrlGlobal.GET_VERSION)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .addParams("type", "1")
                .build().execute(new StringCallback() {
          @Override
          public void onError(Call call, Exception e, int id) {

            UIutil.showToast(getApplicationContext(), "网络异常!");
          }


          @Override
          public void onResponse(String response, int id) {
            VersionBean versionBean = GsonUtil.getInstance().fromJson(response, VersionBean.class);
            // Any code other than 0 shows the check-failed toast without comparing versions.
            if(versionBean.code==0)
            {
              boolean isUpdata= CheckVersion.checkVersion(versionBean,AboutUsActivity.this);
              // Only a false result from checkVersion shows the up-to-date toast; a true result
              // leaves the rest to CheckVersion.
              if(!isUpdata)
              {
                UIutil.showToast(AboutUsActivity.this,"已是最新版本!");
              }
            }else
            {
              UIutil.showToast(getApplicationContext(), "检测失败!");
            }
          }
        });
        break;
    }
  }
}
