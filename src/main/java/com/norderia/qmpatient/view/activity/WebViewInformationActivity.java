/*
 * Shows an article page in a WebView, with a bottom bar for commenting and a star for bookmarking.
 * onCreate reads the id and url extras, sets up the title bar, exposes a JSObject to page scripts
 * as "wst", loads the page, and then asks the server whether this id is already bookmarked. The
 * isCollect flag set by that query picks the star glyph and decides whether a star tap calls the
 * remove or the add endpoint. A successful toggle flips the flag. Commenting and bookmarking both
 * pass through isLogin, which sends a user without a stored uid and token to LoginActivity.
 */
package com.norderia.qmpatient.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.JSObject;
import com.norderia.qmpatient.model.bean.BaseBean;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.PrefUtils;
import com.norderia.qmpatient.utils.UIutil;
import com.norderia.qmpatient.widget.IconFontTextView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 资讯详情界面:网页、收藏、评论
 */
public class WebViewInformationActivity extends BaseActivity {

    @BindView(R.id.test_webView)
    WebView testWebView;
    @BindView(R.id.progressBar)
    ProgressBar progressbar;
    @BindView(R.id.bottom_ed)
    EditText bottomEd;
    @BindView(R.id.star)
    IconFontTextView star;

    /**
     * Article id from the "id" extra. It is given to JSObject and to WebCommentActivity and sent
     * as the id field; inside the callbacks, the int parameter named id hides it.
     */
    private String id;
    /**
     * Whether this id is bookmarked, as far as this screen knows. It is false until the query
     * replies with status "1" and is flipped after each successful add or remove call.
     */
    private boolean isCollect;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_information);
        ButterKnife.bind(this);
        id = getIntent().getStringExtra("id");
        initView();
        testWebView.setWebViewClient(new WebViewClient());
        testWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressbar.setProgress(newProgress);
                progressbar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        testWebView.getSettings().setJavaScriptEnabled(true);
        // Added before loadUrl, so the object is already present when the page's scripts run.
        testWebView.addJavascriptInterface(new JSObject(this, id), "wst");
        testWebView.loadUrl(getIntent().getStringExtra("url"));
        // The bookmark query starts right after the page load begins, and the two run side by
        // side.
        ifCollection();
    }

    private void initView() {
        ivLeft.setVisibility(View.VISIBLE);
        tvCenter.setText("资讯详情");
        //查看评论
        ivRightBig.setVisibility(View.VISIBLE);
        ivRightBig.setText(R.string.icons_chat);
        ivRightBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WebViewInformationActivity.this, WebCommentActivity.class).putExtra("id", id));
            }
        });
    }

    //是否已收藏(未登录时不查询)
    private void ifCollection() {
        String uid = PrefUtils.getString(this, "uid", "");
        String token = PrefUtils.getString(this, "token", "");
        // For signed-out users the query is skipped, so isCollect stays false and the star keeps
        // the glyph set by the layout.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            return;
        }
        OkHttpUtils.post().url(UrlGlobal.IF_COLLECTION)
                .addParams("uid", uid)
                .addParams("token", token)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .addParams("id", id)
                .build().execute(new StringCallback() {
            // A failed query changes nothing, and isCollect keeps its current value.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                BaseBean baseBean = GsonUtil.getInstance().fromJson(response, BaseBean.class);
                if (baseBean.code == 0) {
                    // Only status "1" counts as bookmarked. Any other value, including null, gives
                    // false.
                    isCollect = "1".equals(baseBean.status);
                    // icons_star marks a bookmarked article and icons_star_ an unmarked one;
                    // collect uses the same pairing.
                    star.setText(isCollect ? R.string.icons_star : R.string.icons_star_);
                }
            }
        });
    }

    @OnClick({R.id.bottom_bnt, R.id.star_rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_bnt:
                //发表评论
                String content = bottomEd.getText().toString().trim();
                // The trimmed text is checked before login, so a blank comment only shows a toast.
                if (TextUtils.isEmpty(content)) {
                    UIutil.showToast(this, getString(R.string.non_null));
                } else if (isLogin()) {
                    sendComment(content);
                }
                break;
            case R.id.star_rl:
                //收藏或取消收藏
                if (isLogin()) {
                    collect();
                }
                break;
        }
    }

    //未登录时提示并进入登录界面
    private boolean isLogin() {
        String uid = PrefUtils.getString(this, "uid", "");
        String token = PrefUtils.getString(this, "token", "");
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            UIutil.showToast(this, "您还未登录!");
            startActivity(new Intent(this, LoginActivity.class));
            return false;
        }
        return true;
    }

    private void collect() {
        refreshLayout.setRefreshing(true);
        // The endpoint comes from the current flag. For example, once the query has reported
        // status "1", a tap sends DEL_COLLECTION, and on code 0 the flag becomes false and the
        // star shows icons_star_.
        OkHttpUtils.post().url(isCollect ? UrlGlobal.DEL_COLLECTION : UrlGlobal.ADD_COLLECTION)
                .addParams("uid", PrefUtils.getString(this, "uid", ""))
                .addParams("token", PrefUtils.getString(this, "token", ""))
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .addParams("id", id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                refreshLayout.setRefreshing(false);
                UIutil.showToast(WebViewInformationActivity.this, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                refreshLayout.setRefreshing(false);
                BaseBean baseBean = GsonUtil.getInstance().fromJson(response, BaseBean.class);
                if (baseBean.code == 0) {
                    // The flag is flipped only when the server reports success, so after a
                    // rejected call the flag and the glyph still show the earlier state.
                    isCollect = !isCollect;
                    star.setText(isCollect ? R.string.icons_star : R.string.icons_star_);
                }
                // The server's msg text is shown whether or not the call succeeded.
                UIutil.showToast(WebViewInformationActivity.this, baseBean.msg);
            }
        });
    }

    private void sendComment(String content) {
        refreshLayout.setRefreshing(true);
        OkHttpUtils.post().url(UrlGlobal.COMMENT_URL)
                .addParams("uid", PrefUtils.getString(this, "uid", ""))
                .addParams("token", PrefUtils.getString(this, "token", ""))
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .addParams("id", id)
                .addParams("content", content)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                refreshLayout.setRefreshing(false);
                UIutil.showToast(WebViewInformationActivity.this, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                refreshLayout.setRefreshing(false);
                BaseBean baseBean = GsonUtil.getInstance().fromJson(response, BaseBean.class);
                // On success the input is only cleared; this screen shows no comment list that
                // would need reloading.
                if (baseBean.code == 0) {
                    UIutil.showToast(WebViewInformationActivity.this, "评论成功");
                    bottomEd.setText("");
                    UIutil.hintKey(WebViewInformationActivity.this);
                } else {
                    UIutil.showToast(WebViewInformationActivity.this, baseBean.msg);
                }
            }
        });
    }
}
