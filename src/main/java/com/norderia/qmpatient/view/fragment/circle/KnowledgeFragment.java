/*
 * Shows a paged list of articles for c_id 4, with pull-to-refresh and load-more. Tapping an item
 * opens WebViewInformationActivity with that item's url and id. page holds the next page to
 * request, and communityListDean holds the last parsed response, whose pagecount decides when
 * load-more stops. Each successful response appends to commentData and advances page. A refresh
 * resets page to 1 and empties the list before fetching again. The adapter must exist before the
 * first request, because the callbacks call into it.
 */
package com.norderia.qmpatient.view.fragment.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.adapter.HomeListViewAdapter;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.CommunityListDean;
import com.norderia.qmpatient.model.bean.SResultBean;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.view.activity.WebViewInformationActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class KnowledgeFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.recyclerViewMy)
    RecyclerView recyclerViewMy;
    @BindView(R.id.swipeMenuLayout)
    SwipeRefreshLayout swipeMenuLayout;

    private HomeListViewAdapter commentAdapter;
    private ArrayList<SResultBean> commentData = new ArrayList<>();
    /**
     * The next page number to request. It starts at 1 and rises by one only after a successful
     * response.
     */
    private int page = 1;
    private CommunityListDean communityListDean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recyclerview, null);
        ButterKnife.bind(this, view);
        initRefresh();
        initRecyclerView();
        getHealthDataFormService();
        return view;
    }

    private void initRecyclerView() {
        commentAdapter = new HomeListViewAdapter(getContext(), commentData);
        commentAdapter.setOnLoadMoreListener(this, recyclerViewMy);
        commentAdapter.setOnItemClickListener(this);
        recyclerViewMy.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewMy.setAdapter(commentAdapter);
    }

    private void initRefresh() {
        swipeMenuLayout.setColorSchemeResources(R.color.green);
        // Shows the spinner for the first load, which onCreateView starts straight after. The
        // request callbacks turn it off.
        swipeMenuLayout.setRefreshing(true);
        swipeMenuLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                commentData.clear();
                // Notifying after the clear keeps the adapter from showing rows for items that are
                // no longer in the list.
                commentAdapter.notifyDataSetChanged();
                getHealthDataFormService();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        int pageCount = communityListDean.pagecount;
        // With a pagecount of 3, pages 1 to 3 load and page becomes 4. The next request then ends
        // load-more instead of fetching.
        if (page <= pageCount) {
            getHealthDataFormService();
        } else {
            commentAdapter.loadMoreEnd();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getContext(), WebViewInformationActivity.class);
        intent.putExtra("url", commentData.get(position).url);
        intent.putExtra("id", commentData.get(position).id);
        startActivity(intent);
    }

    private void getHealthDataFormService() {
        OkHttpUtils
                .post()
                .url(UrlGlobal.INFORMATION_URL)
                .addParams("c_id", "4")
                .addParams("page", "" + page)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        swipeMenuLayout.setRefreshing(false);
                        // Marking load-more as failed lets the user retry the same page, because
                        // page is not advanced.
                        commentAdapter.loadMoreFail();
                        // The toast needs a context, and there may be none once the fragment is
                        // detached.
                        if (isAdded()) {
                            Toast.makeText(getContext(), "请求网络失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = GsonUtil.getInstance();
                        communityListDean = gson.fromJson(response, CommunityListDean.class);
                        if (communityListDean.code == 0) {
                            commentData.addAll(communityListDean.data);
                            commentAdapter.loadMoreComplete();
                            // page is incremented only here, so a failed or rejected request asks
                            // for the same page again.
                            page++;
                        } else {
                            commentAdapter.loadMoreFail();
                        }
                        // This runs for both outcomes, so the spinner stops whether the code was 0
                        // or not.
                        swipeMenuLayout.setRefreshing(false);
                    }
                });
    }
}
