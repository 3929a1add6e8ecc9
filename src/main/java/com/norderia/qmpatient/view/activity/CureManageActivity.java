/*
 * Lists the user's case records from the server, showing an empty-state background when there are
 * none or the request fails. initData runs in onStart, so the list reloads each time the screen
 * becomes visible again, for example after adding a case from CheckProjectActivity. The title-bar
 * icon opens the chart screen only when the user is logged in and the list is non-empty. Tapping a
 * case sends every bl_id plus the tapped position to the detail screen.
 */
package com.norderia.qmpatient.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.adapter.CaseListViewAdapter;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.CaseListBean;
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

public class CureManageActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.case_list)
    RecyclerView caseList;

    @BindView(R.id.bg_ll)
    LinearLayout bgLl;

    /**
     * Shared by the adapter, the icon click and the item click; created once and then only cleared
     * and refilled.
     */
    private List<CaseListBean.DataBean> data;
    private CaseListViewAdapter caseListViewAdapter;
    private String uid;
    private String token;
    /**
     * Reused across clicks and rebuilt from data on each one.
     */
    private ArrayList<String> bl_ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cure_manage);
        ButterKnife.bind(this);

        // data has no initializer, so the list is made here before initView hands it to the
        // adapter.
        if (data == null)
            data = new ArrayList<>();

        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart follows onCreate and every return to this screen, so each return triggers a
        // fresh request.
        initData();
    }

    private void initView() {
        tvCenter.setText("治疗管理");
        ivLeft.setVisibility(View.VISIBLE);
        ivRightBig.setText(R.string.icons_data);
        ivRightBig.setVisibility(View.VISIBLE);
        // Read once here, and reused by every later initData call and by the icon check.
        uid = PrefUtils.getString(this, "uid","");
        token = PrefUtils.getString(this, "token","");
        ivRightBig.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With an empty uid or token the click does nothing. data.size() reflects the most
                // recent successful load.
                if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                if (data.size() != 0) {
                    Intent intent = new Intent(CureManageActivity.this, CaseIconActivity.class);
                    startActivity(intent);
                } else {
                    UIutil.showToast(getApplicationContext(),"您还没有录入病例!");
                }
                }
            }
        });

        caseListViewAdapter = new CaseListViewAdapter(CureManageActivity.this, data);
        caseListViewAdapter.setOnItemClickListener(this);
        caseList.setLayoutManager(new LinearLayoutManager(this));
        caseList.setAdapter(caseListViewAdapter);
    }

    private void initData() {
        refreshLayout.setRefreshing(true);
        // Always asks for type "1" with the stored uid, token and a timestamp signature.
        OkHttpUtils.post().url(UrlGlobal.GET_DOCTOR_CASE_LIST)
                .addParams("uid", uid)
                .addParams("token", token)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .addParams("type","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request shows the empty background and hides the list, even if
                        // earlier data is still held.
                        refreshLayout.setRefreshing(false);
                        bgLl.setVisibility(View.VISIBLE);
                        caseList.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CaseListBean caseListBean = GsonUtil.getInstance().fromJson(response, CaseListBean.class);
                        if (caseListBean.code == 0) {
                            // Each code 0 reply replaces the whole list. A non-zero code leaves
                            // the previous data and visibility unchanged.
                            data.clear();
                            data.addAll(caseListBean.data);
                            if (data.size() > 0) {
                                bgLl.setVisibility(View.GONE);
                                caseList.setVisibility(View.VISIBLE);
                                // The adapter is notified only in this branch; when the result is
                                // empty, the list is hidden instead.
                                caseListViewAdapter.notifyDataSetChanged();
                            } else {
                                bgLl.setVisibility(View.VISIBLE);
                                caseList.setVisibility(View.GONE);
                            }
                        }
                        // The spinner stops for both code 0 and non-zero replies.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }


    @OnClick(R.id.case_bnt)
    public void onClick() {

        startActivity(new Intent(this, CheckProjectActivity.class));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (bl_ids == null)
            bl_ids = new ArrayList<>();
        else
            bl_ids.clear();
        // Ids are copied in list order, so the passed position lines up with them. For example,
        // with cases a, b and c and a tap on the second, the extras are [a, b, c] and 1.
        for (CaseListBean.DataBean dataBean : data) {
            bl_ids.add(dataBean.bl_id);
        }

        Intent intent = new Intent(CureManageActivity.this, CaseDataInfoActivity.class);
        intent.putStringArrayListExtra("bl_id", bl_ids);
        // The position goes under the key "poistion", spelled exactly as written here.
        intent.putExtra("poistion", position);
        startActivity(intent);
    }
}
