/*
 * Loads one hospital, named by the "id" extra, and shows its name, level, description, an image
 * banner and a list of its doctors. initView sets up the doctor list over the shared pushDoc list
 * before getData requests the hospital. A successful response fills the header through setHos and
 * replaces pushDoc, and tapping a doctor opens DoctorInfoActivity with that doctor's did.
 */
package com.norderia.qmpatient.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.util.EdgeItemDividerDecoration;
import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.adapter.FamousDoctorsAdapter;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.HosBean;
import com.norderia.qmpatient.model.bean.PushDocBean;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GlideImageLoader;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.UIutil;
import com.youth.banner.Banner;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 医院详情
 */
public class HospitalInfoActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.hos_banner)
    Banner banner;
    @BindView(R.id.hos_name)
    TextView hosName;
    @BindView(R.id.hos_level)
    TextView hosLevel;
    @BindView(R.id.hos_desc)
    TextView hosDesc;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private FamousDoctorsAdapter famousDoctorsAdapter;
    /**
     * Doctors shown by the adapter. The response callback replaces its contents in place, and
     * onItemClick indexes it by the tapped row's position.
     */
    private ArrayList<PushDocBean> pushDoc = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_info);
        ButterKnife.bind(this);
        initView();
        getData(getIntent().getStringExtra("id"));
    }

    private void initView() {
        ivLeft.setVisibility(View.VISIBLE);
        tvCenter.setText(R.string.hospital_info);
        famousDoctorsAdapter = new FamousDoctorsAdapter(this, pushDoc);
        famousDoctorsAdapter.setOnItemClickListener(this);
        // With nested scrolling off, the list sends no nested scroll events to its parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new EdgeItemDividerDecoration(this, R.dimen.item_decoration, R.color.text, R.dimen.item_edge_width));
        recyclerView.setAdapter(famousDoctorsAdapter);
        // Not focusable, so the list does not take focus and scroll itself into view when it is
        // filled.
        recyclerView.setFocusable(false);
    }

    private void getData(String id) {
        refreshLayout.setRefreshing(true);
        // Only the hospital id and a sign (the MD5 of the current timestamp) are sent; no uid or
        // token.
        OkHttpUtils.post().url(UrlGlobal.GET_HOS_INFO)
                .addParams("id", id)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.setRefreshing(false);
                        // Shows the exception's own message rather than a fixed text.
                        UIutil.showToast(getApplicationContext(), e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        refreshLayout.setRefreshing(false);
                        HosBean hosBean = GsonUtil.getInstance().fromJson(response, HosBean.class);
                        // On code 0 the header and the doctor list are filled. Any other code
                        // leaves both as they were and shows a load-failure message.
                        if (hosBean.code == 0) {
                            setHos(hosBean.data.org);
                            // Clearing before addAll replaces the doctors rather than appending
                            // them to an earlier result.
                            pushDoc.clear();
                            pushDoc.addAll(hosBean.data.doctors);
                            famousDoctorsAdapter.notifyDataSetChanged();
                        } else {
                            UIutil.showToast(getApplicationContext(), getString(R.string.add_load_fail));
                        }
                    }
                });
    }

    private void setHos(HosBean.DataBean.OrgBean org) {
        hosName.setText(org.name);
        hosLevel.setText(org.level);
        hosDesc.setText(org.desc);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(org.img);
        banner.setIndicatorGravity(6);
        // start() comes after the loader, images and indicator position are set, so the banner is
        // built with all of them.
        banner.start();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, DoctorInfoActivity.class);
        // The did of the tapped row's doctor is the only extra passed on.
        intent.putExtra("did", pushDoc.get(position).did);
        startActivity(intent);
    }
}
