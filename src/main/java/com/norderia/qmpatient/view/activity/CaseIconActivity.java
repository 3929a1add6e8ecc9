/*
 * Fetches the signed-in user's check-item data from the server and shows one line chart per item
 * in a ViewPager, with the item names as the indicator's titles. initView wires an adapter that
 * reads the shared data list, and initData then fills that list from the response and refreshes
 * the indicator and adapter, so the view setup must come first. Tapping a chart opens
 * BigCaseIconActivity for that item.
 */
package com.norderia.qmpatient.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.CheckItemDataBean;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.PrefUtils;
import com.norderia.qmpatient.utils.UIutil;
import com.norderia.qmpatient.widget.LineView;
import com.norderia.qmpatient.widget.ViewPagerIndicator;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 数据趋势：每个检查项目一页折线图
 */
public class CaseIconActivity extends BaseActivity {
    @BindView(R.id.dataIcon_title)
    ViewPagerIndicator dataIconTitle;
    @BindView(R.id.dataIcon_vp)
    ViewPager dataIconVp;
    /**
     * Backing list shared by the pager adapter and the network callback. It stays empty until a
     * successful response arrives, so the pager shows zero pages until then.
     */
    private List<CheckItemDataBean.DataBean> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_icon);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        ivLeft.setVisibility(View.VISIBLE);
        tvCenter.setText("数据趋势");
        dataIconVp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page builds a new LineView for its item. The final item reference lets the
                // click listener pass that same item on.
                final CheckItemDataBean.DataBean item = data.get(position);
                LineView lineView = new LineView(CaseIconActivity.this);
                lineView.setData(item);
                lineView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CaseIconActivity.this, BigCaseIconActivity.class);
                        // The key "item" matches what BigCaseIconActivity reads, and the bean
                        // travels as a Serializable extra.
                        intent.putExtra("item", item);
                        startActivity(intent);
                    }
                });
                container.addView(lineView);
                // The chart view itself is returned as the page key, which is why isViewFromObject
                // compares by identity and destroyItem removes that same view.
                return lineView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        dataIconTitle.setViewPager(dataIconVp);
    }

    private void initData() {
        refreshLayout.setRefreshing(true);
        // uid and token come from the preferences that LoginActivity saves, and empty strings are
        // sent when they are missing. sign is the MD5 of the current timestamp from GetTime.
        OkHttpUtils.post().url(UrlGlobal.GET_CHECK_ITEM_DATA)
                .addParams("uid", PrefUtils.getString(this, "uid", ""))
                .addParams("token", PrefUtils.getString(this, "token", ""))
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The spinner is stopped on both the error and the response path, so no
                        // outcome leaves it running.
                        refreshLayout.setRefreshing(false);
                        UIutil.showToast(getApplicationContext(), "网络异常!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        refreshLayout.setRefreshing(false);
                        CheckItemDataBean checkItemDataBean = GsonUtil.getInstance().fromJson(response, CheckItemDataBean.class);
                        // Only code 0 with a non-null data list replaces the pages. Any other
                        // reply keeps the current pages and shows the server's msg.
                        if (checkItemDataBean.code == 0 && checkItemDataBean.data != null) {
                            // Clearing first makes a repeated load replace the items rather than
                            // append them; for example, 3 items loaded twice still give 3 pages.
                            data.clear();
                            data.addAll(checkItemDataBean.data);
                            // Titles are built in the same order as data, so title i labels page
                            // i.
                            List<String> titles = new ArrayList<>();
                            for (CheckItemDataBean.DataBean dataBean : data) {
                                titles.add(dataBean.field_cn);
                            }
                            dataIconTitle.setTitles(titles);
                            // This makes the pager call getCount again and build pages for the new
                            // items.
                            dataIconVp.getAdapter().notifyDataSetChanged();
                        } else {
                            UIutil.showToast(getApplicationContext(), checkItemDataBean.msg);
                        }
                    }
                });
    }
}
