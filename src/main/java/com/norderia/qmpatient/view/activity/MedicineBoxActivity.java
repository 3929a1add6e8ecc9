/*
 * Shows the user's medicine plans in a swipeable list and lets them add, edit or delete plans.
 * onCreate binds the views, registers for EventBus events, sets up the adapter, then starts two
 * requests: one for the plan list and one for the shared drug-name catalogue. Plans live in
 * clockInfoList, the list handed to the adapter. The list load and the swipe-delete change that
 * list and then call resetCurrentView, which switches between the empty placeholder and the list.
 * An "updateBox" event reloads the plans, and onDestroy ends the EventBus registration that
 * onCreate began.
 */
package com.norderia.qmpatient.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.swipemenu.SwipeMenu;
import com.chad.library.adapter.base.swipemenu.SwipeMenuConfig;
import com.chad.library.adapter.base.swipemenu.SwipeMenuCreator;
import com.chad.library.adapter.base.swipemenu.SwipeMenuRecyclerView;
import com.google.gson.Gson;
import com.hyphenate.util.DensityUtil;
import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.adapter.MyBoxListViewAdapter;
import com.norderia.qmpatient.alarm.AlarmStateManager;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.BaseBean;
import com.norderia.qmpatient.model.bean.MedicineBoxBean;
import com.norderia.qmpatient.model.bean.MedicineNameBean;
import com.norderia.qmpatient.model.db.MedicineNameInfo;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description:我的药箱
 */
public class MedicineBoxActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemSwipeMenuListener {


    /**
     * Placeholder shown instead of the list when there are no plans; resetCurrentView toggles it.
     */
    @BindView(R.id.mybox_no_add_rl)
    RelativeLayout myBoxNoAddRl;
    @BindView(R.id.mybox_list)
    SwipeMenuRecyclerView recyclerView;
    /**
     * Backing list for boxListViewAdapter. It is only refilled in place (clear/addAll/remove), so
     * it stays the same instance that was given to the adapter.
     */
    private List<MedicineBoxBean.DataBean> clockInfoList = new ArrayList<>();
    private MyBoxListViewAdapter boxListViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_boxctivity);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so onEvent only receives events while the
        // activity exists.
        EventBus.getDefault().register(this);
        initView();
        // The two requests are independent and may finish in either order.
        getMedicineBoxData();
        getMedicineName();
    }

    private void initView() {
        ivLeft.setVisibility(View.VISIBLE);
        tvCenter.setText(R.string.myMedicineBox);
        ivRightBig2.setVisibility(View.VISIBLE);
        ivRightBig2.setText(R.string.icons_add);
        ivRightBig2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar add button opens the same screen as box_bnt, with no extras, to
                // create a new plan.
                startActivity(new Intent(MedicineBoxActivity.this, AddMedicineTimeActivity.class));
            }
        });
        initRecyclerView();
    }

    /**
     * 初始化适配器
     */
    private void initRecyclerView() {
        // The adapter must exist before getMedicineBoxData's callback calls notifyDataSetChanged
        // on it.
        boxListViewAdapter = new MyBoxListViewAdapter(clockInfoList);
        boxListViewAdapter.setOnItemClickListener(this);
        boxListViewAdapter.setOnItemSwipeMenuListener(this);
        // Each row gets one red "delete" swipe button. Tapping it reaches onItemSwipeMenu.
        boxListViewAdapter.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void SwipeMenuCreate(SwipeMenu swipeMenu) {
                SwipeMenuConfig config = new SwipeMenuConfig(MedicineBoxActivity.this);
                config.setTitle(R.string.delete);
                config.setTitleColor(Color.WHITE);
                config.setTitleSize(16);
                // 78 dp is converted to pixels for the current screen density.
                config.setWidth(DensityUtil.dip2px(MedicineBoxActivity.this, 78));
                config.setBackgroundColor(Color.RED);
                swipeMenu.addMenuConfig(config);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(MedicineBoxActivity.this));
        recyclerView.setAdapter(boxListViewAdapter);
    }

    /**
     * Fetches the user's plan list with the stored uid and token, and a sign made from an MD5 of
     * the current timestamp.
     */
    private void getMedicineBoxData() {
        refreshLayout.setRefreshing(true);
        OkHttpUtils.post().url(UrlGlobal.GET_MEDICINE_PLAN_LIST)
                .addParams("uid", PrefUtils.getString(this, "uid", ""))
                .addParams("token", PrefUtils.getString(this, "token", ""))
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .addParams("type", "1")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                UIutil.showToast(MedicineBoxActivity.this, e.getMessage());
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = GsonUtil.getInstance();
                MedicineBoxBean medicineBoxBean = gson.fromJson(response, MedicineBoxBean.class);
                // Only code 0 replaces the list. Any other code keeps the old rows and only shows
                // a toast.
                if (medicineBoxBean.code == 0) {
                    clockInfoList.clear();
                    clockInfoList.addAll(medicineBoxBean.data);
                    boxListViewAdapter.notifyDataSetChanged();
                } else {
                    UIutil.showToast(MedicineBoxActivity.this, getString(R.string.add_load_fail));
                }
                // Runs on both branches, so the placeholder and list visibility always match
                // clockInfoList after a load.
                resetCurrentView();
                refreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * 重置当前页面
     */
    private void resetCurrentView() {
        // An empty list shows the placeholder and hides the list. Otherwise the reverse.
        if (clockInfoList.size() == 0) {
            myBoxNoAddRl.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            myBoxNoAddRl.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 从服务器获取药品名
     */
    private void getMedicineName() {
        // Sends the last catalogue version saved, or "0" if none is stored yet.
        String version = PrefUtils.getString(this, "medicineVersionCode", "0");
        OkHttpUtils.post().url(UrlGlobal.GET_DRUG_LIST)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .addParams("version", version)
                .build().execute(new StringCallback() {
            // Failures are ignored. The stored version stays unchanged, so a later call asks again
            // from the same version.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = GsonUtil.getInstance();
                MedicineNameBean medicineNameBean = gson.fromJson(response, MedicineNameBean.class);
                // The version is saved only when at least one name comes back. An empty batch
                // leaves the stored version as it was.
                if (medicineNameBean.data.data.size() > 0) {
                    for (MedicineNameInfo medicineNameInfo : medicineNameBean.data.data) {
                        MedicineNameInfo info = new MedicineNameInfo();
                        info.name = medicineNameInfo.name;
                        // Rows are matched on name, so a name already in the database is updated
                        // instead of inserted again.
                        info.saveOrUpdate("name=?", medicineNameInfo.name);
                    }
                    // The next request sends this version, so the server can return only the names
                    // added since then.
                    PrefUtils.putString(MedicineBoxActivity.this, "medicineVersionCode", medicineNameBean.data.version);
                }

            }
        });

    }

    @OnClick(R.id.box_bnt)
    public void onClick() {
        startActivity(new Intent(this, AddMedicineTimeActivity.class));
    }

    /**接收更新药箱的事件*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {
        // Only the exact string "updateBox" triggers a reload. Any other String event is ignored.
        if (message.equals("updateBox")) {
            getMedicineBoxData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes clockInfoList directly, since the adapter shows that same list.
        MedicineBoxBean.DataBean dataBean = clockInfoList.get(position);
        Intent intent = new Intent(this, AddMedicineTimeActivity.class);
        // The plan's fields are passed as extras so AddMedicineTimeActivity opens that existing
        // plan instead of creating a new one.
        intent.putExtra("type", dataBean.type);
        intent.putExtra("id", dataBean.id);
        intent.putExtra("do_cycle",dataBean.do_cycle);
        intent.putExtra("do_time",dataBean.do_time);
        intent.putExtra("standard", dataBean.standard);
        startActivity(intent);
    }

    @Override
    public void onItemSwipeMenu(final int pos, int position) {
        // The id is captured before the request, so the reply works on this plan even if the list
        // changes while the request is in flight.
        final String medicineId = clockInfoList.get(pos).id;
        OkHttpUtils.post().url(UrlGlobal.DELETE_MEDICINE)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .addParams("uid", PrefUtils.getString(this, "uid", ""))
                .addParams("token", PrefUtils.getString(this, "token", ""))
                .addParams("id", medicineId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                UIutil.showToast(MedicineBoxActivity.this, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = GsonUtil.getInstance();
                BaseBean baseBean = gson.fromJson(response, BaseBean.class);
                if (baseBean.code == 0) {
                    //回复到达前列表可能已变，按id而非位置移除
                    for (int i = clockInfoList.size() - 1; i >= 0; i--) {
                        // Iterating backwards keeps the remaining indices valid while removing,
                        // and removes every entry with this id.
                        if (clockInfoList.get(i).id.equals(medicineId)) clockInfoList.remove(i);
                    }
                    // The local alarm for the plan is removed only after the server confirms the
                    // delete.
                    AlarmStateManager.getInstance().deleteAlarm(MedicineBoxActivity.this, medicineId);
                    boxListViewAdapter.notifyDataSetChanged();
                    // Deleting the last plan switches the screen to the empty placeholder.
                    resetCurrentView();
                    UIutil.showToast(MedicineBoxActivity.this, baseBean.msg);
                } else {
                    UIutil.showToast(MedicineBoxActivity.this, baseBean.msg);
                }
            }
        });
    }

}
