/*
 * Loads a doctor team and its doctors in one request, shows the team image and description at the
 * top, and lists the doctors below. Tapping a doctor opens DoctorInfoActivity. initView binds the
 * adapter to pushDoc before getData fills that list, so the response only has to append items and
 * notify the adapter.
 */
package com.norderia.qmpatient.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.util.EdgeItemDividerDecoration;
import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.adapter.FamousDoctorsAdapter;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.FamousDoctorBean;
import com.norderia.qmpatient.model.bean.PushDocBean;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.UIutil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 名医坐诊
 */
public class FamousDoctorActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.tv)
    TextView tv;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private FamousDoctorsAdapter famousDoctorsAdapter;
    /**
     * Backing list shared with the adapter; getData appends to it and onItemClick reads from it by
     * position.
     */
    private ArrayList<PushDocBean> pushDoc = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_famous_doctor);
        ButterKnife.bind(this);
        initView();
        getData();
    }

    private void initView() {
        ivLeft.setVisibility(View.VISIBLE);
        tvCenter.setText(R.string.famous_doctors_consultation);
        famousDoctorsAdapter = new FamousDoctorsAdapter(this, pushDoc);
        famousDoctorsAdapter.setOnItemClickListener(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new EdgeItemDividerDecoration(this, R.dimen.item_decoration, R.color.text, R.dimen.item_edge_width));
        recyclerView.setAdapter(famousDoctorsAdapter);
        recyclerView.setFocusable(false);
    }

    private void getData() {
        // Only a timestamp-based sign is sent; this request carries no uid or token.
        OkHttpUtils.post().url(UrlGlobal.GET_DOCTOR_TEAM)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        UIutil.showToast(getApplicationContext(), e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Responses that arrive after the activity is destroyed are dropped before
                        // Glide or the adapter touch its views.
                        if (isDestroyed()) {
                            return;
                        }
                        FamousDoctorBean famousDoctorBean = GsonUtil.getInstance().fromJson(response, FamousDoctorBean.class);
                        // A null parse result or a nonzero code shows the load-failure toast and
                        // adds nothing to the list.
                        if (famousDoctorBean != null && famousDoctorBean.code == 0) {
                            setImageOrTv(famousDoctorBean.data.team);
                            pushDoc.addAll(famousDoctorBean.data.doctors);
                            famousDoctorsAdapter.notifyDataSetChanged();
                        } else {
                            UIutil.showToast(getApplicationContext(), R.string.add_load_fail);
                        }
                    }
                });
    }

    private void setImageOrTv(FamousDoctorBean.DataBean.TeamBean data) {
        Glide.with(this).load(data.img).into(image);
        // The leading space gives the text a first character, and the span covers all of it, so
        // one green bullet with a 2-pixel gap marks the description.
        SpannableStringBuilder str = new SpannableStringBuilder(" ").append(data.desc);
        str.setSpan(new BulletSpan(2, Color.parseColor("#1ed06d")), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(str);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, DoctorInfoActivity.class);
        // Doctors with an empty or null did are not opened, and the tap does nothing.
        if (!TextUtils.isEmpty(pushDoc.get(position).did)){
            intent.putExtra("did",pushDoc.get(position).did);
            startActivity(intent);
        }
    }
}
