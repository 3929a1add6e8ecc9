/*
 * Shows one of four fixed web pages, chosen by the "flag" extra ("1" to "4"), and sets a matching
 * title. The page loads into a JavaScript-enabled WebView with a JSObject bridge exposed as "wst".
 * The inherited refreshLayout spinner follows page loading, the back key walks WebView history
 * first, and the WebView is destroyed with the activity.
 */
package com.norderia.qmpatient.view.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.JSObject;
import com.norderia.qmpatient.utils.PrefUtils;

public class CommonWebActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_agreement);
        ButterKnife.bind(this);

        ivLeft.setVisibility(View.VISIBLE);

        String flag = getIntent().getStringExtra("flag");

        //设置WebView属性
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // refreshLayout and tvCenter come from BaseActivity; the spinner runs from page
                // start to page finish.
                refreshLayout.setRefreshing(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                refreshLayout.setRefreshing(false);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        String uid = PrefUtils.getString(this, "uid", "");
        // The bridge gets the application context and an empty string. It is added before any
        // loadUrl, so the first page already sees it.
        webView.addJavascriptInterface(new JSObject(getApplicationContext(), ""), "wst");
        //加载页面
        if (!TextUtils.isEmpty(flag)) {
            if (flag.equals("1")) {
                tvCenter.setText("用户协议");
                webView.loadUrl(UrlGlobal.RULE);
            } else if (flag.equals("2")) {
                tvCenter.setText("自我诊断");
                // The stored uid is appended directly to the URL; with no uid the base URL is
                // loaded as is.
                webView.loadUrl(UrlGlobal.HTML_STATICS + uid);
            } else if (flag.equals("3")) {
                tvCenter.setText("系统通知");
                webView.loadUrl(UrlGlobal.ABOUT);
            } else if (flag.equals("4")) {
                tvCenter.setText("功能介绍");
                webView.loadUrl(UrlGlobal.FUNC_INTRO);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops WebView history first; only when there is none left does the default handling
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy so the WebView is torn down last.
        webView.removeAllViews();
        webView.destroy();
    }
}
