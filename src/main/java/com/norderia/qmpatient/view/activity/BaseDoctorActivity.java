/*
 * Shows a list of doctors whose source is chosen by the "flag" intent extra: "myDoctor" loads the
 * user's followed doctors and adds a swipe action to unfollow one, while "famous_doctors" loads
 * the online doctors. Each load posts to the server through OkHttpUtils, parses the JSON reply
 * with Gson and replaces the contents of the single concernDoctor list that the adapter displays.
 * Tapping a row opens ChatActivity for that doctor. onCreate reads the flag before initView and
 * initData because both branch on it, and initData relies on the adapter that initView builds.
 */
package com.norderia.qmpatient.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.swipemenu.SwipeMenu;
import com.chad.library.adapter.base.swipemenu.SwipeMenuConfig;
import com.chad.library.adapter.base.swipemenu.SwipeMenuCreator;
import com.chad.library.adapter.base.swipemenu.SwipeMenuRecyclerView;
import com.chad.library.adapter.base.util.SpacesItemDecoration;
import com.hyphenate.util.DensityUtil;
import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.adapter.SearchDoctorAdapter;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.BaseBean;
import com.norderia.qmpatient.model.bean.DoctorListBean;
import com.norderia.qmpatient.model.bean.FamousDoctorBean;
import com.norderia.qmpatient.model.bean.PushDocBean;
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
 * 基础医生列表
 */

public class BaseDoctorActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemSwipeMenuListener {
    /**
     * Bound by ButterKnife in onCreate; the swipe-menu recycler view is what lets a row reveal the
     * unfollow button.
     */
    @BindView(R.id.myDoctor_recyclerView)
    SwipeMenuRecyclerView recyclerView;
    /**
     * Backing list handed to the adapter by reference, so the loaders and the unfollow callback
     * change it in place and then notify the adapter rather than replacing it.
     */
    private List<PushDocBean> concernDoctor = new ArrayList<>();
    private SearchDoctorAdapter concernDoctorAdapter;
    private String uid;
    private String token;
    /**
     * Mode from the launching intent; a value other than the two checked strings sets no title and
     * starts no request.
     */
    private String flag;
    /**
     * Empty-state layout that is swapped with the recycler view when the followed-doctor list has
     * no entries.
     */
    @BindView(R.id.bg_ll)
    LinearLayout bgLl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_doctor);
        // Views must be bound before initView touches the recycler view and the title views.
        ButterKnife.bind(this);
        flag = getIntent().getStringExtra("flag");
        initView();
        initData();

    }

    private void initView() {
        ivLeft.setVisibility(View.VISIBLE);
        if ("myDoctor".equals(flag)) {
            tvCenter.setText(R.string.my_doctor);
        } else if ("famous_doctors".equals(flag)) {
            tvCenter.setText(R.string.today_diagnose);
        }
        // Session values from preferences, defaulting to empty strings; they are sent only with
        // the followed-doctor and unfollow requests.
        uid = PrefUtils.getString(this, "uid", "");
        token = PrefUtils.getString(this, "token", "");
        // The adapter is given concernDoctor itself, so later clear/addAll/remove calls on the
        // list are what it renders after each notify.
        concernDoctorAdapter = new SearchDoctorAdapter(this, concernDoctor, "");
        concernDoctorAdapter.setOnItemClickListener(this);
        recyclerView.addItemDecoration(new SpacesItemDecoration(this, R.dimen.item_space, false, true));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(concernDoctorAdapter);
    }

    private void initData() {
        // The refresh spinner is turned on before the request, and each callback turns it off
        // again.
        refreshLayout.setRefreshing(true);
        if ("myDoctor".equals(flag)) {
            // The swipe menu is attached only in "myDoctor" mode, so the online-doctor list has no
            // unfollow action.
            setItemSwipe();
            MyData();
        } else if ("famous_doctors".equals(flag)) {
            TodayDoctor();

        }
    }

    private void setItemSwipe() {
        concernDoctorAdapter.setOnItemSwipeMenuListener(this);
        concernDoctorAdapter.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void SwipeMenuCreate(SwipeMenu swipeMenu) {
                // Only one menu item is added, so onItemSwipeMenu acts on the position alone and
                // ignores the index.
                SwipeMenuConfig menuConfig = new SwipeMenuConfig(BaseDoctorActivity.this);
                menuConfig.setTitle(R.string.cancel_attention);
                menuConfig.setTitleColor(Color.WHITE);
                menuConfig.setTitleSize(16);
                // Menu width is 78dp converted to pixels for the current screen density.
                menuConfig.setWidth(DensityUtil.dip2px(BaseDoctorActivity.this, 78));
                menuConfig.setBackgroundColor(Color.RED);
                swipeMenu.addMenuConfig(menuConfig);

            }
        });
    }

    /**
     * Requests the followed doctors with uid, token and a sign made by MD5-hashing the current
     * timestamp.
     */
    private void MyData() {
        OkHttpUtils
                .post()
                .url(UrlGlobal.GET_DOCTOR_LIST)
                .addParams("uid", uid)
                .addParams("token", token)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DoctorListBean doctorBean = GsonUtil.getInstance().fromJson(response, DoctorListBean.class);
                        // The list is replaced only when code is 0 and cdoctor is non-null;
                        // otherwise the previous rows and view visibility stay as they were.
                        if (doctorBean.code == 0) {
                            if (doctorBean.data.cdoctor != null) {
                                concernDoctor.clear();
                                concernDoctor.addAll(doctorBean.data.cdoctor);
                                // A successful but empty reply shows the empty-state layout
                                // instead of the list.
                                if (concernDoctor.size() > 0) {
                                    bgLl.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    bgLl.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                                concernDoctorAdapter.notifyDataSetChanged();
                            }
                        }
                        // Reached on every successful HTTP reply, whatever the code, so the
                        // spinner always stops.
                        refreshLayout.setRefreshing(false);
                    }
                });

    }

    /**
     * The online-doctor request carries only the timestamp sign, with no uid or token.
     */
    private void TodayDoctor() {
        OkHttpUtils
                .post()
                .url(UrlGlobal.GET_ONLINE_DOCTOR)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        UIutil.showToast(getApplicationContext(), e.getMessage());
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        refreshLayout.setRefreshing(false);
                        FamousDoctorBean pushDocBean = GsonUtil.getInstance().fromJson(response, FamousDoctorBean.class);
                        // On code 0 the rows are replaced; the empty-state layout is not touched
                        // in this mode.
                        if (pushDocBean.code == 0) {
                            concernDoctor.clear();
                            concernDoctor.addAll(pushDocBean.data.doctors);
                            concernDoctorAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * position indexes concernDoctor directly, which holds because the adapter renders that same
     * list; the chat screen gets the doctor's hx_uname, display name and id.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("hx", concernDoctor.get(position).hx_uname);
        intent.putExtra("nickName", concernDoctor.get(position).d_name);
        intent.putExtra("did", concernDoctor.get(position).did);
        startActivity(intent);
    }

    /**
     * Unfollows the swiped doctor by posting its did to CONCERN_DOCTOR; the row is removed only
     * after the server answers with code 0.
     */
    @Override
    public void onItemSwipeMenu(int position, int index) {
        refreshLayout.setRefreshing(true);
        String did = concernDoctor.get(position).did;
        OkHttpUtils
                .post()
                .url(UrlGlobal.CONCERN_DOCTOR)
                .addParams("uid", uid)
                .addParams("token", token)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .addParams("did", did)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseBean baseBean = GsonUtil.getInstance().fromJson(response, BaseBean.class);
                        if (baseBean.code == 0) {
                            // For example, with three doctors and a swipe on position 1, that row
                            // goes and two remain; removing the last row shows the empty-state
                            // layout.
                            concernDoctor.remove(position);
                            concernDoctorAdapter.notifyDataSetChanged();
                            if (concernDoctor.size() <= 0) {
                                bgLl.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }

                        }
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

}
