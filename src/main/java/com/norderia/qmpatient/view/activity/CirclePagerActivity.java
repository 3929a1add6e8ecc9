/*
 * Shows a paged list of circle posts for the q_id passed in the intent, fetched from the server by
 * POST and appended one page at a time. pageCount holds the next page to ask for. Pull-to-refresh
 * and a "send" EventBus message both reset it to 1, clear the shared list and fetch again. The
 * adapter's load-more callback fetches further pages until pageCount passes the server's page
 * count. Tapping a post opens it in a web view, and the title-bar button opens posting or login;
 * EventBus registration here is undone in onDestroy.
 */
package com.norderia.qmpatient.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.util.GridItemDividerDecoration;
import com.google.gson.Gson;
import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.adapter.RenalCirclePagerAdapter;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.CircleCatePagerBean;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.PrefUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 肾友圈列表数据界面
 *
 */
public class CirclePagerActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.renalCircle_pager_listView)
    RecyclerView renalCirclePagerListView;
    @BindView(R.id.activity_renal_circle_pager)
    SwipeRefreshLayout activityRenalCirclePager;

    private RenalCirclePagerAdapter renalCirclePagerAdapter;
    /**
     * Handed to the adapter at creation and afterwards only changed in place with clear and
     * addAll, never reassigned.
     */
    private List<CircleCatePagerBean.DataBean> pagerDate = new ArrayList<>();
    private String q_id;
    /**
     * Last parsed server response; onLoadMoreRequested reads its pagecount, and it stays null
     * until the first response arrives.
     */
    private CircleCatePagerBean circleCatePagerBean;
    /**
     * Next page number to request, starting at 1; it advances only after a page with code 0 has
     * been appended.
     */
    private int pageCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renal_circle_pager);
        ButterKnife.bind(this);
        //注册EventBus
        EventBus.getDefault().register(this);
        activityRenalCirclePager.setColorSchemeResources(R.color.green);
        // The spinner is turned on at once because onCreate ends by firing the first request; both
        // callbacks turn it off.
        activityRenalCirclePager.setRefreshing(true);
        activityRenalCirclePager.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The adapter is assigned further down in onCreate, but this listener only runs on
                // a later swipe. The order resets the page, empties the list and redraws, so the
                // fresh first page is appended to an empty list.
                pageCount = 1;
                pagerDate.clear();
                renalCirclePagerAdapter.notifyDataSetChanged();
                getDataForService();
            }
        });
        //创建适配器
        renalCirclePagerAdapter = new RenalCirclePagerAdapter(CirclePagerActivity.this, pagerDate);
        //RecyclerView条目的点击事件
        renalCirclePagerAdapter.setOnItemClickListener(this);
        //加载更多
        renalCirclePagerAdapter.setOnLoadMoreListener(this, renalCirclePagerListView);
        //添加分割线
        renalCirclePagerListView.addItemDecoration(new GridItemDividerDecoration(CirclePagerActivity.this, R.dimen.item_decoration, R.color.text));
        //创建布局管理器
        renalCirclePagerListView.setLayoutManager(new LinearLayoutManager(CirclePagerActivity.this));
        //设置适配器
        renalCirclePagerListView.setAdapter(renalCirclePagerAdapter);
        // Read before the first request, which sends it as the "q_id" parameter.
        q_id = getIntent().getStringExtra("q_id");
        initView();
        getDataForService();
    }

    /**
     * Posts q_id, the current pageCount and a sign made as the MD5 of a timestamp. For example,
     * the first call sends page=1, and after a code 0 reply pageCount becomes 2, so the next
     * load-more asks for page 2.
     */
    private void getDataForService() {
        //联网请求数据
        OkHttpUtils
                .post()
                .url(UrlGlobal.LIST_URL)
                .addParams("q_id", q_id)
                .addParams("page", pageCount + "")
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        activityRenalCirclePager.setRefreshing(false);
                        Toast.makeText(CirclePagerActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        // Marks the adapter's load-more as failed so the footer leaves its loading
                        // state.
                        renalCirclePagerAdapter.loadMoreFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        activityRenalCirclePager.setRefreshing(false);
                        Gson gson = GsonUtil.getInstance();
                        circleCatePagerBean = gson.fromJson(response, CircleCatePagerBean.class);
                        if (circleCatePagerBean.code == 0) {
                            pagerDate.addAll(circleCatePagerBean.data);
                            renalCirclePagerAdapter.loadMoreComplete();
                            // A failed or non-zero reply leaves pageCount unchanged, so the same
                            // page number is requested again next time.
                            pageCount++;
                        } else {
                            renalCirclePagerAdapter.loadMoreFail();
                        }
                    }
                });
    }

    private void initView() {
        ivLeft.setVisibility(View.VISIBLE);
        tvCenter.setVisibility(View.VISIBLE);
        tvCenter.setText("肾友圈");
        ivRightRed.setVisibility(View.INVISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("发帖");
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = PrefUtils.getString(CirclePagerActivity.this, "uid", "");
                // A non-empty stored uid counts as logged in; q_id is forwarded so the new post
                // goes to this same circle.
                if (!TextUtils.isEmpty(uid)) {
                    startActivity(new Intent(CirclePagerActivity.this, SendMessageActivity.class).putExtra("q_id", q_id));
                } else {
                    Toast.makeText(CirclePagerActivity.this, "您还未登陆!", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(CirclePagerActivity.this, LoginActivity.class));
                }

            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(CirclePagerActivity.this, WebViewCircleActivity.class);
        // position indexes pagerDate directly, so the list and the adapter rows must stay in the
        // same order.
        intent.putExtra("url", pagerDate.get(position).url);
        intent.putExtra("id", pagerDate.get(position).id);
        startActivity(intent);
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: the server reports pagecount 3; after page 3 loads, pageCount is 4, 4 > 3, so
        // the list is ended and no request is sent.
        int pagecount = circleCatePagerBean.pagecount;
        if (pageCount > pagecount) {
            renalCirclePagerAdapter.loadMoreEnd();
        } else {
            getDataForService();
        }
    }

    //订阅发送成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        // Only the exact string "send" triggers a reload, and the steps match pull-to-refresh;
        // other String events are ignored.
        if (msg.equals("send")) {
            pageCount = 1;
            pagerDate.clear();
            renalCirclePagerAdapter.notifyDataSetChanged();
            getDataForService();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
