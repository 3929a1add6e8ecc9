/*
 * Loads the circle categories from the server once and lists them. Tapping a row opens
 * CirclePagerActivity for that category's q_id. The request posts a sign made from the MD5 of the
 * current timestamp. On a success code, the callback fills mTopList with the recommended
 * categories followed by all categories, then builds a fresh adapter over it. Both the adapter and
 * onItemClick read mTopList, so its order is what ties row positions to categories.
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
import com.norderia.qmpatient.adapter.RenalCircleListAdapter;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.CircleCateBean;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.UIutil;
import com.norderia.qmpatient.view.activity.CirclePagerActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class CircleListFragment extends Fragment implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.recyclerViewMy)
    RecyclerView recyclerViewMy;
    @BindView(R.id.swipeMenuLayout)
    SwipeRefreshLayout swipeMenuLayout;

    private ArrayList<CircleCateBean.DataBean.CateBean> mTopList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recyclerview, null);
        ButterKnife.bind(this, view);
        // Pull-to-refresh is turned off, so data is fetched only once, when the view is created.
        swipeMenuLayout.setEnabled(false);
        getDataFormService();
        return view;
    }

    private void getDataFormService() {
        OkHttpUtils
                .post()
                .url(UrlGlobal.CLASSIFY_URL)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(getContext(), R.string.requst_net_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = GsonUtil.getInstance();
                        CircleCateBean circleCateBean = gson.fromJson(response, CircleCateBean.class);
                        if (circleCateBean.code == 0) {
                            // Clearing first stops the list from collecting duplicates if another
                            // response arrives.
                            mTopList.clear();
                            // Recommended categories come first. With 3 tj_cate and 10 all_cate
                            // entries, the list holds 13 rows and rows 0 to 2 are the recommended
                            // ones.
                            mTopList.addAll(circleCateBean.data.tj_cate);
                            mTopList.addAll(circleCateBean.data.all_cate);
                            setRcyclerView(circleCateBean);
                        } else {
                            // A non-zero code only shows a toast and leaves the list and the view
                            // unchanged.
                            UIutil.showToast(getContext(), R.string.add_load_fail);
                        }
                    }
                });
    }

    private void setRcyclerView(CircleCateBean circleCateBean) {
        // The second argument is the number of leading rows taken from tj_cate, which is 3 in the
        // example above.
        RenalCircleListAdapter renalCircleListAdapter = new RenalCircleListAdapter(mTopList, circleCateBean.data.tj_cate.size());
        renalCircleListAdapter.setOnItemClickListener(this);
        recyclerViewMy.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewMy.setAdapter(renalCircleListAdapter);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getContext(), CirclePagerActivity.class);
        // position indexes mTopList directly. This works because the adapter was built on that
        // list, in the same order.
        intent.putExtra("q_id", mTopList.get(position).q_id);
        startActivity(intent);
    }
}
