/*
 * Shows a doctor list that can be filtered by hospital, department and job title, each chosen from
 * a shared dropdown popup. Filter options come from organize data, read from App.aCache or fetched
 * and then cached. setPopWindow turns this data into three label lists, each with an "all" entry
 * at index 0. Tapping a filter button copies its list into texts, which PopAdapter displays, and
 * records which filter is open in mSparseArray. Picking an item writes that filter's id into map,
 * stores the chosen position, and refetches the list through getAllData. After a successful fetch,
 * setSelectTitle copies the chosen label onto the filter button.
 */
package com.norderia.qmpatient.view.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.SpacesItemDecoration;
import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.adapter.SearchDoctorAdapter;
import com.norderia.qmpatient.global.App;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.DoctorListBean;
import com.norderia.qmpatient.model.bean.OrganizeBean;
import com.norderia.qmpatient.model.bean.PushDocBean;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.UIutil;
import com.norderia.qmpatient.utils.ViewUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SearchAllActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.RadioGroup)
    LinearLayout RadioGroup;

    @BindView(R.id.select_hospital)
    RadioButton selectHospital;

    @BindView(R.id.select_departments)
    RadioButton selectDepartments;

    @BindView(R.id.select_job)
    RadioButton selectJob;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.activity_search_all)
    LinearLayout activitySearchAll;

    private PopupWindow popupWindow;

    /**
     * Index 0 holds the "all" label and index i+1 holds item i of the organize data. onItemClick
     * relies on this offset.
     */
    private ArrayList<String> mHos = new ArrayList<>();
    private ArrayList<String> mDepart = new ArrayList<>();
    private ArrayList<String> mJob = new ArrayList<>();

    private SearchDoctorAdapter doctorAdapter;
    /**
     * Backing list for doctorAdapter; each successful fetch replaces its whole contents.
     */
    private ArrayList<PushDocBean> mList = new ArrayList<>();
    /**
     * Request parameters reused by every doctor-list call. The filter keys hos, depar and job_t
     * stay in the map, so selections combine across requests.
     */
    private Map<String, String> map = new HashMap<>();

    private static final int SELECT_HOS = 0;
    private static final int SELECT_DEPART = 1;
    private static final int SELECT_JOB = 2;
    /**
     * Which filter the popup currently shows: one of SELECT_HOS, SELECT_DEPART or SELECT_JOB.
     */
    private int select;

    private PopAdapter popAdapter;
    /**
     * This same list instance is the popup adapter's data, so clearing and refilling it changes
     * what the popup shows.
     */
    private ArrayList<String> texts = new ArrayList<>();
    /**
     * Key 10 is kept apart from keys 0 to 2, so the open-filter marker never overwrites a stored
     * selection.
     */
    private static final int SELECT_KEY = 10;
    /**
     * Keys 0 to 2 map each filter to its chosen popup position, and SELECT_KEY maps to the filter
     * now open. PopAdapter reads it to place the check mark.
     */
    private SparseArray<Integer> mSparseArray = new SparseArray<>();

    private OrganizeBean organizeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all);
        ButterKnife.bind(this);
        initMap();
        initView();
        getOrganizeData();
        getAllData(map);
    }


    private void initMap() {
        // The sign is computed once here and sent with every later doctor-list request that uses
        // map.
        map.put("sign", MD5Util.MD5(GetTime.getTimestamp()));
    }
    @BindView(R.id.bg_ll)
    LinearLayout bgLl;
    private void initView() {
        ivLeft.setVisibility(View.VISIBLE);
        tvCenter.setText(R.string.all_doctor);

        View rootView = getLayoutInflater().inflate(R.layout.pop_select_all_layout, null);
        ViewUtil viewUtil = new ViewUtil(rootView);
        // Tapping the popup's ll area closes the popup without changing any filter.
        viewUtil.findViewById(R.id.ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        RecyclerView recyclerViewPop = (RecyclerView) viewUtil.findViewById(R.id.recyclerView);
        // The adapter gets the same texts list and sparse array the activity mutates, so a
        // notifyDataSetChanged call is enough to refresh it.
        popAdapter = new PopAdapter(texts, mSparseArray);
        recyclerViewPop.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewPop.setAdapter(popAdapter);
        popAdapter.setOnItemClickListener(this);

        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);


        doctorAdapter = new SearchDoctorAdapter(this, mList, "");
        doctorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the tapped doctor's detail screen by its did, then closes this screen.
                Intent intent = new Intent(SearchAllActivity.this, DoctorInfoActivity.class);
                intent.putExtra("did", mList.get(position).did);
                startActivity(intent);
                finish();
            }
        });

        recyclerView.addItemDecoration(new SpacesItemDecoration(this, R.dimen.item_space, false, true));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(doctorAdapter);
    }

    /**
     * 获取医生列表
     */
    private void getAllData(Map<String, String> map) {
        refreshLayout.setRefreshing(true);
        OkHttpUtils.post()
                .url(UrlGlobal.GET_DOCTOR_LIST)
                .params(map)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                refreshLayout.setRefreshing(false);
                UIutil.showToast(getApplicationContext(), e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                // A nonzero code shows the bean's status text and leaves the current list and
                // labels unchanged.
                DoctorListBean doctorListBean = GsonUtil.getInstance().fromJson(response, DoctorListBean.class);
                if (doctorListBean.code == 0) {
                    // Button labels are updated only after the server accepts the filtered
                    // request.
                    setSelectTitle();

                    mList.clear();
                    mList.addAll(doctorListBean.data.alldoctor);

                    // An empty result shows the bgLl placeholder and hides the list. A non-empty
                    // one makes bgLl INVISIBLE rather than GONE.
                    if (mList.size() <= 0){
                        bgLl.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }else {
                        bgLl.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    doctorAdapter.notifyDataSetChanged();

                } else {
                    UIutil.showToast(getApplicationContext(), doctorListBean.status);
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * 设置 select_title
     */
    private void setSelectTitle() {
        switch (select) {
            case SELECT_HOS:
                // A null entry means no item was ever chosen for this filter, so the button keeps
                // its default text.
                Integer hosPosition = mSparseArray.get(SELECT_HOS);
                if (hosPosition != null) {
                    String hosTv = mHos.get(hosPosition);
                    selectHospital.setText(hosTv);
                }
                break;
            case SELECT_DEPART:
                Integer departPosition = mSparseArray.get(SELECT_DEPART);
                if (departPosition != null) {
                    String departTv = mDepart.get(departPosition);
                    selectDepartments.setText(departTv);
                }
                break;
            case SELECT_JOB:
                Integer jobPosition = mSparseArray.get(SELECT_JOB);
                if (jobPosition != null) {
                    String jobTv = mJob.get(jobPosition);
                    selectJob.setText(jobTv);
                }
                break;
        }
    }


    @OnClick({R.id.select_hospital, R.id.select_departments, R.id.select_job})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_hospital:
                // If organize data has not loaded yet, the lists are empty and the popup opens
                // with no rows.
                texts.clear();
                texts.addAll(mHos);
                select = SELECT_HOS;
                checkShow();
                break;
            case R.id.select_departments:
                texts.clear();
                texts.addAll(mDepart);
                select = SELECT_DEPART;
                checkShow();
                break;
            case R.id.select_job:
                texts.clear();
                texts.addAll(mJob);
                select = SELECT_JOB;
                checkShow();
                break;
        }
    }

    private void checkShow() {
        // The open filter is stored before the refresh, because PopAdapter.convert switches on
        // this key.
        mSparseArray.put(SELECT_KEY, select);
        popAdapter.notifyDataSetChanged();
        // If the popup is already open, switching filters only refreshes its rows and does not
        // re-anchor it.
        if (!popupWindow.isShowing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0以上需要拿高来
                Rect rect = new Rect();
                //获取RadioGroup在窗体的可视区域
                RadioGroup.getGlobalVisibleRect(rect);
                //RadioGroup下方到屏幕底部的高度
                int h = RadioGroup.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                //设置popupWindow弹出窗体的高
                popupWindow.setHeight(h);
                popupWindow.showAsDropDown(RadioGroup);
            } else {
                popupWindow.showAsDropDown(RadioGroup);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows exist only after setPopWindow has run, so organizeBean is set by the time an item
        // can be tapped.
        OrganizeBean.DataBean data = organizeBean.data;
        switch (select) {
            case SELECT_HOS:
                // Row 0 is the "all" entry, and it sends an empty filter value.
                if (position == 0) {
                    map.put("hos", "");
                } else {
                    // Rows are offset by one from the data. For example, row 3 sends the id of
                    // data.hos.get(2).
                    map.put("hos", data.hos.get(position - 1).id);
                }
                mSparseArray.put(SELECT_HOS, position);
                break;
            case SELECT_DEPART:
                if (position == 0) {
                    map.put("depar", "");
                } else {
                    map.put("depar", data.depart.get(position - 1).id);
                }
                mSparseArray.put(SELECT_DEPART, position);
                break;
            case SELECT_JOB:
                if (position == 0) {
                    map.put("job_t", "");
                } else {
                    map.put("job_t", data.job_title.get(position - 1).id);
                }
                mSparseArray.put(SELECT_JOB, position);
                break;
        }
        // The list is refetched with the updated map, then the popup closes. The button label
        // changes only when the fetch succeeds.
        getAllData(map);
        popupWindow.dismiss();

    }

    @Override
    public void finish() {
        // While the popup is open, finishing (including through back) only closes the popup, so a
        // second call is needed to leave the screen.
        if (popupWindow.isShowing()){
            popupWindow.dismiss();
        }else {
            super.finish();
        }
    }

    private void getOrganizeData() {
        // A non-empty cached "organize" string is parsed locally with no network call.
        String organize = App.aCache.getAsString("organize");
        if (TextUtils.isEmpty(organize)) {
            OkHttpUtils.post()
                    .url(UrlGlobal.GET_ORGANIZE)
                    .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            UIutil.showToast(getApplicationContext(), e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            organizeBean = GsonUtil.getInstance().fromJson(response, OrganizeBean.class);
                            if (organizeBean.code == 0) {
                                // Only a response with code 0 is cached and used, so a failed
                                // reply is fetched again the next time the screen opens.
                                App.aCache.put("organize", response, 432000);
                                setPopWindow(organizeBean);
                            }
                        }
                    });
        } else {
            organizeBean = GsonUtil.getInstance().fromJson(organize, OrganizeBean.class);
            setPopWindow(organizeBean);
        }
    }


    /**
     * 设置pop数据
     */
    private void setPopWindow(OrganizeBean organizeBean) {
        // Entries are appended, not replaced; getOrganizeData calls this once per activity, so
        // each list holds one "all" entry followed by the items.
        mHos.add(getString(R.string.all_hospital));
        for (OrganizeBean.DataBean.HosBean ho : organizeBean.data.hos) {
            mHos.add(ho.name);
        }

        mDepart.add(getString(R.string.all_depart));
        for (OrganizeBean.DataBean.DepartBean departBean : organizeBean.data.depart) {
            mDepart.add(departBean.name);
        }

        mJob.add(getString(R.string.all_job));
        for (OrganizeBean.DataBean.JobTitleBean jobTitleBean : organizeBean.data.job_title) {
            mJob.add(jobTitleBean.name);
        }
    }

    /**
     * A static class, so it holds no activity reference; it sees the current selections only
     * through the sparse array passed in.
     */
    public static class PopAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private SparseArray<Integer> mSparse;

        PopAdapter(@Nullable List<String> data, SparseArray<Integer> mSparse) {
            super(R.layout.search_all_pop_item, data);
            this.mSparse = mSparse;
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.text, item);
            View okView = helper.getView(R.id.ok);

            Integer ok = null;
            // The SELECT_KEY entry must exist before any row is bound; checkShow puts it before
            // each refresh.
            switch (mSparse.get(SELECT_KEY)) {
                case SELECT_HOS:
                    ok = mSparse.get(SELECT_HOS);
                    break;
                case SELECT_DEPART:
                    ok = mSparse.get(SELECT_DEPART);
                    break;
                case SELECT_JOB:
                    ok = mSparse.get(SELECT_JOB);
                    break;
            }

            // The check mark appears only on the row whose position matches the stored choice for
            // the open filter. Every other row is set INVISIBLE, so recycled views do not keep a
            // stale mark.
            if (ok != null && helper.getLayoutPosition() == ok) {
                okView.setVisibility(View.VISIBLE);
            } else {
                okView.setVisibility(View.INVISIBLE);
            }
        }
    }


}
