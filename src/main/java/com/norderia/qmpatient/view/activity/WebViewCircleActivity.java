/*
 * Shows a circle post as a web page above a paged list of its comments, and lets a signed-in user
 * add a comment. The page URL and the post id come from the launching Intent, and the id is sent
 * with every comment request. loadData fetches the page number held in page, appends the results
 * to the list the adapter displays, and advances page on success. The adapter's load-more callback
 * calls onLoadMoreRequested, which compares page with pagecount from the latest reply to decide
 * whether to fetch again. After a new comment succeeds, the list is emptied and reloaded from page
 * 1.
 */
package com.norderia.qmpatient.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.adapter.CommentListViewAdapter;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.BaseBean;
import com.norderia.qmpatient.model.bean.CommentBean;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.PrefUtils;
import com.norderia.qmpatient.utils.UIutil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 肾友圈帖子详情:网页、评论列表、发表评论
 */
public class WebViewCircleActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.circle_webView)
    WebView circleWebView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.comment_lv)
    RecyclerView commentLv;
    @BindView(R.id.bottom_ed)
    EditText bottomEd;

    /**
     * Post id from the "id" extra. Inside the callbacks, the int parameter also named id hides
     * this field.
     */
    private String id;
    /**
     * The next page to request, starting at 1. It grows only after a successful reply, so a failed
     * load asks for the same page again.
     */
    private int page = 1;
    /**
     * The most recent parsed comment reply. onLoadMoreRequested reads its pagecount, so it has to
     * hold a reply before that method runs.
     */
    private CommentBean commentBean;
    /**
     * The list handed to the adapter. loadData appends to it, and the reset after a new comment
     * clears it.
     */
    private List<CommentBean.DataBean> data = new ArrayList<>();
    private CommentListViewAdapter commentListViewAdapter;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_circle);
        ButterKnife.bind(this);
        ivLeft.setVisibility(View.VISIBLE);
        tvCenter.setText("帖子详情");
        id = getIntent().getStringExtra("id");

        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an external browser.
        circleWebView.setWebViewClient(new WebViewClient());
        circleWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar follows the load percentage. It is hidden at 100 and shown again for any
                // lower value, for example when a new navigation starts.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        circleWebView.getSettings().setJavaScriptEnabled(true);
        circleWebView.loadUrl(getIntent().getStringExtra("url"));

        commentListViewAdapter = new CommentListViewAdapter(this, data);
        // Registering with the RecyclerView lets the adapter call onLoadMoreRequested when the
        // list is scrolled near its end.
        commentListViewAdapter.setOnLoadMoreListener(this, commentLv);
        commentLv.setLayoutManager(new LinearLayoutManager(this));
        commentLv.setAdapter(commentListViewAdapter);
        // The first page is fetched right away; later pages arrive only through load-more.
        loadData();
    }

    //获取帖子的评论
    private void loadData() {
        // Only id, page and sign are sent, so reading comments needs no stored login.
        OkHttpUtils
                .post()
                .url(UrlGlobal.RING_COMMENT_URL)
                .addParams("id", id)
                .addParams("page", "" + page)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        commentListViewAdapter.loadMoreFail();
                        UIutil.showToast(WebViewCircleActivity.this, "加载失败!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        commentBean = GsonUtil.getInstance().fromJson(response, CommentBean.class);
                        // On code 0 the new items are appended and page moves on; for example,
                        // after page 1 succeeds, page becomes 2, the number asked for next. Any
                        // other code marks the load as failed and leaves page unchanged.
                        if (commentBean.code == 0) {
                            data.addAll(commentBean.data);
                            commentListViewAdapter.loadMoreComplete();
                            page++;
                        } else {
                            commentListViewAdapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // page always points one past the last loaded page. With pagecount 3, after pages 1 to 3
        // have loaded page is 4, and 4 > 3 ends paging. After only pages 1 and 2, page is 3 and
        // loadData fetches the last page.
        if (page > commentBean.pagecount) {
            commentListViewAdapter.loadMoreEnd();
        } else {
            loadData();
        }
    }

    //发表评论
    @OnClick(R.id.bottom_bnt)
    public void onClick(View view) {
        String content = bottomEd.getText().toString().trim();
        String uid = PrefUtils.getString(this, "uid", "");
        String token = PrefUtils.getString(this, "token", "");
        // The empty check comes before the login check, so blank input never opens the login
        // screen.
        if (TextUtils.isEmpty(content)) {
            UIutil.showToast(this, getString(R.string.non_null));
            return;
        }
        // The user counts as signed out when either stored value is empty. They are sent to
        // LoginActivity and nothing is posted.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            UIutil.showToast(this, "您还未登录!");
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // The indicator is turned off again in both callbacks below.
        refreshLayout.setRefreshing(true);
        OkHttpUtils.post().url(UrlGlobal.COMMENT_RING_URL)
                .addParams("uid", uid)
                .addParams("token", token)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .addParams("id", id)
                .addParams("content", content)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                refreshLayout.setRefreshing(false);
                UIutil.showToast(WebViewCircleActivity.this, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                refreshLayout.setRefreshing(false);
                BaseBean baseBean = GsonUtil.getInstance().fromJson(response, BaseBean.class);
                if (baseBean.code == 0) {
                    UIutil.showToast(WebViewCircleActivity.this, "评论成功");
                    bottomEd.setText("");
                    UIutil.hintKey(WebViewCircleActivity.this);
                    //重新加载评论
                    page = 1;
                    data.clear();
                    commentListViewAdapter.notifyDataSetChanged();
                    loadData();
                } else {
                    // On a non-zero code the input is kept and the server's msg text is shown.
                    UIutil.showToast(WebViewCircleActivity.this, baseBean.msg);
                }
            }
        });
    }
}
