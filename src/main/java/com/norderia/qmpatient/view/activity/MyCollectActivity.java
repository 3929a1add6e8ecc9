/*
 * Lists the user's saved articles page by page, with pull-to-refresh, load-more and a swipe-out
 * Delete button on each row. getCollectData fetches the page held in page, appends it to
 * collectData and advances page. onRefresh resets to page 1 and empties the list first, and
 * onLoadMoreRequested keeps fetching while page does not exceed the server's pagecount. Tapping a
 * row opens the article; deleting asks the server to drop the saved entry and removes the row when
 * that succeeds.
 */
package com.norderia.qmpatient.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.swipemenu.SwipeMenu;
import com.chad.library.adapter.base.swipemenu.SwipeMenuConfig;
import com.chad.library.adapter.base.swipemenu.SwipeMenuCreator;
import com.chad.library.adapter.base.swipemenu.SwipeMenuRecyclerView;
import com.chad.library.adapter.base.util.GridItemDividerDecoration;
import com.hyphenate.util.DensityUtil;
import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.adapter.CollectListViewAdapter;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.BaseBean;
import com.norderia.qmpatient.model.bean.CollectBean;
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
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemSwipeMenuListener {

    @BindView(R.id.recyclerViewMy)
    SwipeMenuRecyclerView recyclerViewMy;
    @BindView(R.id.swipeMenuLayout)
    SwipeRefreshLayout swipeMenuLayout;

    /**
     * Rows shown by the adapter. Loads append to it, while refresh and delete change it in place.
     */
    private List<CollectBean.DataBean> collectData = new ArrayList<>();
    private CollectListViewAdapter collectAdapter;
    /**
     * Last parsed list response, kept so onLoadMoreRequested can compare page with its pagecount.
     */
    private CollectBean collectBean;
    /**
     * Next page to request. It starts at 1 and goes up by one after each successful load, so after
     * page 1 loads it holds 2.
     */
    private int page = 1;   //页码
    private String uid;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        ButterKnife.bind(this);
        tvCenter.setText("我的收藏");
        ivLeft.setVisibility(View.VISIBLE);
        // uid and token are read once here and reused for every request on this screen.
        uid = PrefUtils.getString(this, "uid", "");
        token = PrefUtils.getString(this, "token", "");
        swipeMenuLayout.setColorSchemeResources(R.color.green);
        // The spinner is turned on by hand for the first load, which starts at the end of
        // onCreate.
        swipeMenuLayout.setRefreshing(true);
        swipeMenuLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets to page 1 and empties the list before fetching, so the new first
                // page is not appended after the old rows.
                page = 1;
                collectData.clear();
                collectAdapter.notifyDataSetChanged();
                getCollectData();
            }
        });
        collectAdapter = new CollectListViewAdapter(this, collectData);
        collectAdapter.setOnItemClickListener(this);
        // The adapter calls onLoadMoreRequested when the list is scrolled near its end.
        collectAdapter.setOnLoadMoreListener(this, recyclerViewMy);
        collectAdapter.setOnItemSwipeMenuListener(this);
        collectAdapter.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void SwipeMenuCreate(SwipeMenu swipeMenu) {
                SwipeMenuConfig menuConfig = new SwipeMenuConfig(MyCollectActivity.this);
                menuConfig.setTitle(R.string.delete);
                menuConfig.setTitleColor(Color.WHITE);
                menuConfig.setTitleSize(16);
                // 78 dp converted to pixels for this screen's density.
                menuConfig.setWidth(DensityUtil.dip2px(MyCollectActivity.this, 78));
                menuConfig.setBackgroundColor(Color.RED);
                swipeMenu.addMenuConfig(menuConfig);
            }
        });
        recyclerViewMy.addItemDecoration(new GridItemDividerDecoration(this, R.dimen.item_decoration, R.color.text));
        recyclerViewMy.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewMy.setAdapter(collectAdapter);
        getCollectData();
    }

    /*获取收藏列表*/
    private void getCollectData() {
        OkHttpUtils.post().url(UrlGlobal.GET_COLLECTION)
                .addParams("uid", uid)
                .addParams("token", token)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .addParams("page", "" + page)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                swipeMenuLayout.setRefreshing(false);
                // loadMoreFail lets the user retry loading more. page is not advanced on failure,
                // so the retry asks for the same page.
                collectAdapter.loadMoreFail();
                UIutil.showToast(MyCollectActivity.this, R.string.requst_net_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                swipeMenuLayout.setRefreshing(false);
                collectBean = GsonUtil.getInstance().fromJson(response, CollectBean.class);
                if (collectBean.code == 0) {
                    // Appends rather than replacing; only refresh empties the list.
                    collectData.addAll(collectBean.data);
                    // Ends the current load-more state so the adapter can ask for the next page.
                    collectAdapter.loadMoreComplete();
                    page++;
                } else {
                    collectAdapter.loadMoreFail();
                    UIutil.showToast(MyCollectActivity.this, R.string.add_load_fail);
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: with pagecount 3, pages 1 to 3 are fetched. After page 3 loads, page becomes 4,
        // so the next request calls loadMoreEnd instead.
        if (page <= collectBean.pagecount) {
            getCollectData();
        } else {
            collectAdapter.loadMoreEnd();
        }
    }

    //n_id 是资讯的id
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, WebViewInformationActivity.class);
        // The saved entry's url and n_id are passed on as "url" and "id".
        intent.putExtra("url", collectData.get(position).url);
        intent.putExtra("id", collectData.get(position).n_id);
        startActivity(intent);
    }

    //侧滑删除:取消收藏
    @Override
    public void onItemSwipeMenu(final int position, int index) {
        // position is final so that the callback removes the row that was swiped.
        swipeMenuLayout.setRefreshing(true);
        OkHttpUtils.post().url(UrlGlobal.DEL_COLLECTION)
                .addParams("uid", uid)
                .addParams("token", token)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .addParams("id", collectData.get(position).n_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                swipeMenuLayout.setRefreshing(false);
                UIutil.showToast(MyCollectActivity.this, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                swipeMenuLayout.setRefreshing(false);
                BaseBean baseBean = GsonUtil.getInstance().fromJson(response, BaseBean.class);
                if (baseBean.code == 0) {
                    // The row is removed only after the server returns code 0; any other code
                    // keeps it.
                    collectData.remove(position);
                    collectAdapter.notifyDataSetChanged();
                }
                // The server's msg is shown for both success and failure.
                UIutil.showToast(MyCollectActivity.this, baseBean.msg);
            }
        });
    }
}
