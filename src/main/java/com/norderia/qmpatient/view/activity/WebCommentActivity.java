/*
 * Loads the comments for the item whose "id" came in with the intent, a page at a time, into an
 * adapter with load-more support. page starts at 1 and is raised only after a successful load, so
 * it names the next page to fetch. onLoadMoreRequested compares page with pagecount from the
 * latest response and either ends loading or calls loadData again. Each page's items are appended
 * to data, the list the adapter shows.
 */
package com.norderia.qmpatient.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.adapter.CommentListViewAdapter;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.CommentBean;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class WebCommentActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.comment_lv)
    RecyclerView commentLv;

    private CommentBean commentBean;
    private String id;
    private int page = 1;
    private List<CommentBean.DataBean> data = new ArrayList<>();
    private CommentListViewAdapter commentListViewAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_comment);
        ButterKnife.bind(this);
        // initView must run before loadData because it reads the id the request sends.
        initView();

        commentListViewAdapter = new CommentListViewAdapter(this, data);
        commentListViewAdapter.setOnLoadMoreListener(this, commentLv);
        commentLv.setLayoutManager(new LinearLayoutManager(this));
        commentLv.setAdapter(commentListViewAdapter);
        // Fetches page 1; later pages come only through onLoadMoreRequested.
        loadData();
    }

    private void loadData() {
        OkHttpUtils
                .post()
                .url(UrlGlobal.GET_INFORMATION_COMMENT)
                .addParams("id", id)
                .addParams("page", "" + page)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(WebCommentActivity.this, "加载失败!", Toast.LENGTH_SHORT).show();
                        // page is left unchanged here, so the next load-more request retries the
                        // same page.
                        commentListViewAdapter.loadMoreFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        commentBean = GsonUtil.getInstance().fromJson(response, CommentBean.class);
                        if (commentBean.code == 0) {
                            data.addAll(commentBean.data);
                            commentListViewAdapter.loadMoreComplete();
                            page++;
                        } else {
                            // A nonzero code also keeps page as it was, so the failed page is
                            // requested again.
                            commentListViewAdapter.loadMoreFail();
                        }
                    }
                });
    }

    private void initView() {
        ivLeft.setVisibility(View.VISIBLE);
        tvCenter.setText("");
        id = getIntent().getStringExtra("id");
    }

    @Override
    public void onLoadMoreRequested() {
        // commentBean holds the latest parsed response, so pagecount comes from the most recent
        // reply.
        int pagecount = commentBean.pagecount;

        // page already points at the next page after a successful load
        if (page > pagecount) {
            // With pagecount 3, pages 1 to 3 load, page becomes 4, 4 > 3, and the adapter is told
            // no more items exist.
            commentListViewAdapter.loadMoreEnd();
        } else {
            loadData();
        }
    }
}
