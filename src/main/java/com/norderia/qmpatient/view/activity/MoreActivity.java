/*
 * Shows a paged list of knowledge articles from category "4" and opens the tapped article in a web
 * view. The page field holds the next page to request. Each successful response appends its rows,
 * then increments page. Pull-to-refresh resets page to 1 and clears the rows. The adapter's
 * load-more callback keeps fetching while page is at most the pagecount from the last response.
 * The isRefresh flag blocks a second pull-to-refresh while one is running.
 */
package com.norderia.qmpatient.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.util.GridItemDividerDecoration;
import com.google.gson.Gson;
import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.adapter.HomeListViewAdapter;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.CommunityListDean;
import com.norderia.qmpatient.model.bean.SResultBean;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MoreActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Rows shown by commentAdapter. Each successful page is appended here.
     */
    private List<SResultBean> commentData = new ArrayList<>();
    private HomeListViewAdapter commentAdapter;
    @BindView(R.id.recyclerViewMy)
    RecyclerView recyclerViewMy;
    @BindView(R.id.swipeMenuLayout)
    SwipeRefreshLayout swipeMenuLayout;
    /**
     * Set while a pull-to-refresh request is running. Cleared in both callbacks so refresh works
     * again afterwards.
     */
    private boolean isRefresh;
    /**
     * The most recent page response. onLoadMoreRequested reads its pagecount.
     */
    private CommunityListDean communityListDean;
    /**
     * The next page to request, not the last one loaded.
     */
    private int page = 1;   //页码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        ButterKnife.bind(this);
        swipeMenuLayout.setColorSchemeResources(R.color.green);
        // The spinner is shown for the first load started at the end of onCreate.
        swipeMenuLayout.setRefreshing(true);
        swipeMenuLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores repeat pulls until the running request finishes, so rows are not cleared
                // twice and pages are not loaded twice.
                if (!isRefresh) {
                    isRefresh = true;
                    page = 1;
                    commentData.clear();
                    // Clears the visible rows before reloading, so the next response starts again
                    // from page 1.
                    commentAdapter.notifyDataSetChanged();
                    getHealthDataFormService();
                }
            }
        });
        tvCenter.setText("知识精选");
        ivLeft.setVisibility(View.VISIBLE);
        commentAdapter = new HomeListViewAdapter(MoreActivity.this, commentData);
        commentAdapter.setOnItemClickListener(this);
        // Binds load-more to recyclerViewMy. Scrolling near the end calls onLoadMoreRequested.
        commentAdapter.setOnLoadMoreListener(this, recyclerViewMy);
        recyclerViewMy.addItemDecoration(new GridItemDividerDecoration(
                MoreActivity.this, R.dimen.item_decoration, R.color.alphaBlack));
        recyclerViewMy.setLayoutManager(new LinearLayoutManager(MoreActivity.this));
        recyclerViewMy.setAdapter(commentAdapter);
        getHealthDataFormService();
    }

    /*获取资讯数据*/
    private void getHealthDataFormService() {
        OkHttpUtils.post().url(UrlGlobal.INFORMATION_URL)
                .addParams("c_id", "4")
                .addParams("page", "" + page)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                isRefresh = false;
                swipeMenuLayout.setRefreshing(false);
                Toast.makeText(MoreActivity.this, "请求网络失败", Toast.LENGTH_SHORT).show();
                // Marks load-more as failed so the adapter can offer a retry. page is unchanged,
                // so the retry asks for the same page.
                commentAdapter.loadMoreFail();
            }

            @Override
            public void onResponse(String response, int id) {
                isRefresh = false;
                Gson gson = GsonUtil.getInstance();
                communityListDean = gson.fromJson(response, CommunityListDean.class);
                if (communityListDean.code == 0) {
                    // Rows are appended even after a refresh, because onRefresh already emptied
                    // the list.
                    commentData.addAll(communityListDean.data);
                    commentAdapter.loadMoreComplete();
                    // page is advanced only on success. A failed page is requested again next
                    // time.
                    page++;
                } else {
                    commentAdapter.loadMoreFail();
                }
                swipeMenuLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent;
        intent = new Intent(MoreActivity.this, WebViewInformationActivity.class);
        // The URL and id of the tapped article are passed so WebViewInformationActivity can show
        // it.
        intent.putExtra("url", commentData.get(position).url);
        intent.putExtra("id", commentData.get(position).id);
        startActivity(intent);
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: with pagecount 3, pages 1–3 load one by one. After page 3, page becomes 4.
        // Since 4 > 3, loadMoreEnd is called instead of another request.
        int count = communityListDean.pagecount;
        if (this.page <= count) {
            getHealthDataFormService();
        } else {
            commentAdapter.loadMoreEnd();
        }
    }
}
