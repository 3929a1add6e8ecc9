/*
 * Shows the doctors tab: a banner of recommended hospitals above a list of recommended doctors,
 * both filled by one request. onCreateView binds the views and wires the adapter over pushDoc,
 * then onActivityCreated calls getData. On success getData refills pushDoc in place, rebuilds the
 * parallel image and title lists and restarts the banner through startBanner. The parsed response
 * is kept, so a banner click can find its hospital by position. List taps open doctor details by
 * did, and the bound buttons route to search, the user's doctors (login required), today's doctors
 * and famous doctors.
 */
package com.norderia.qmpatient.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.util.EdgeItemDividerDecoration;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.adapter.FamousDoctorsAdapter;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.DoctorRelationBean;
import com.norderia.qmpatient.model.bean.PushDocBean;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GlideImageLoader;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.PrefUtils;
import com.norderia.qmpatient.utils.UIutil;
import com.norderia.qmpatient.view.activity.BaseDoctorActivity;
import com.norderia.qmpatient.view.activity.DoctorInfoActivity;
import com.norderia.qmpatient.view.activity.FamousDoctorActivity;
import com.norderia.qmpatient.view.activity.HospitalInfoActivity;
import com.norderia.qmpatient.view.activity.LoginActivity;
import com.norderia.qmpatient.view.activity.SearchAllActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class DoctorFragment extends Fragment implements BaseQuickAdapter.OnItemClickListener {
    /**
     * These values travel under the "flag" extra to BaseDoctorActivity to tell the two entry
     * points in onClick apart.
     */
    public static final String FAMOUS_DOCTOR = "famous_doctors";
    public static final String MY_DOCTOR = "myDoctor";
    public static final String DOCTOR_INFO = "doctorInfo";
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private FamousDoctorsAdapter famousDoctorsAdapter;
    /**
     * Shared with famousDoctorsAdapter and refilled in place, so that notifyDataSetChanged is
     * enough to redraw it.
     */
    private ArrayList<PushDocBean> pushDoc = new ArrayList<>();
    /**
     * images and texts are parallel: entry i of each comes from pushHos entry i, which is what
     * lets a banner position map back to a hospital.
     */
    private ArrayList<String> images = new ArrayList<>();
    private ArrayList<String> texts=new ArrayList<>();
    /**
     * Holds the last successful response; the banner click listener reads pushHos from it.
     */
    private DoctorRelationBean doctorRelationBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_doctor,null);
        ButterKnife.bind(this,view);
        // The adapter is attached here, before getData runs from onActivityCreated, so the first
        // reply updates a list that is already on screen.
        initRecyclerView();

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The data is fetched once each time the activity is created; nothing else in the fragment
        // refreshes it.
        getData();

    }

    private void initRecyclerView() {
        famousDoctorsAdapter = new FamousDoctorsAdapter(getContext(), pushDoc);
        famousDoctorsAdapter.setOnItemClickListener(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new EdgeItemDividerDecoration(getContext(), R.dimen.item_decoration,R.color.text ,R.dimen.item_edge_width));
        recyclerView.setAdapter(famousDoctorsAdapter);
        recyclerView.setFocusable(false);

    }

    private void getData() {
        // Only a sign parameter (MD5 of the current timestamp) is sent, with no uid or token, so
        // this content loads for logged-out users too.
        OkHttpUtils.post().url(UrlGlobal.GET_DOCTOR_RELATION_INFO).addParams("sign", MD5Util.MD5(GetTime.getTimestamp())).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The reply can arrive after the fragment has been detached; getContext and
                // getString need an attached fragment, so both callbacks return early.
                if (!isAdded()) {
                    return;
                }
                UIutil.showToast(DoctorFragment.this.getContext(),e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                if (!isAdded()) {
                    return;
                }
                doctorRelationBean = GsonUtil.getInstance().fromJson(response, DoctorRelationBean.class);
                // A code of 0 means success; any other code shows a load-failure toast and leaves
                // the current list and banner unchanged.
                if(doctorRelationBean.code==0){
                    pushDoc.clear();
                    pushDoc.addAll(doctorRelationBean.data.pushDoc);
                    famousDoctorsAdapter.notifyDataSetChanged();
                    images.clear();
                    texts.clear();
                    // For example, two hospitals give images [img0, img1] and titles [name0,
                    // name1], in the same order as pushHos.
                    for (DoctorRelationBean.DataBean.PushHosBean pushHo : doctorRelationBean.data.pushHos) {
                        images.add(pushHo.img);
                        texts.add(pushHo.name);
                    }
                    // Each successful load reconfigures and restarts the banner with the new
                    // lists.
                    startBanner(texts, images);

                }else{
                    UIutil.showToast(DoctorFragment.this.getContext(),getString(R.string.add_load_fail));
                }
            }
        });
    }
    private void startBanner(final ArrayList<String> titles, ArrayList<String> images) {
        //设置banner样式
        banner.setBannerStyle(5);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(images);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(titles);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //允许手动滑动
        banner.setViewPagerIsScroll(true);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(7);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
        // The banner position indexes doctorRelationBean.data.pushHos directly, which matches
        // because images were built in that order; the hospital's id goes under the "id" extra.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                DoctorRelationBean.DataBean.PushHosBean pushHosBean = doctorRelationBean.data.pushHos.get(position);
                startActivity(new Intent(getContext(), HospitalInfoActivity.class).putExtra("id", pushHosBean.id));
            }
        });
    }
    @OnClick({R.id.today_diagnose,R.id.more, R.id.imageView,R.id.famous_doctors})
    public void onClick(View v) {
        // Only the imageView case checks login: with no stored uid it opens LoginActivity instead
        // of the user's doctor list.
        switch (v.getId()){
            case R.id.more:
                startActivity(new Intent(getContext(), SearchAllActivity.class));
                break;
            case R.id.imageView:
                String uid = PrefUtils.getString(getContext(), "uid", "");
                if (TextUtils.isEmpty(uid)) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intentMy=new Intent(getContext(), BaseDoctorActivity.class);
                    intentMy.putExtra("flag",MY_DOCTOR);
                    startActivity(intentMy);
                }
                break;
            case R.id.today_diagnose:
                Intent intentToday=new Intent(getContext(), BaseDoctorActivity.class);
                intentToday.putExtra("flag",FAMOUS_DOCTOR);
                startActivity(intentToday);
                break;
            case R.id.famous_doctors:
                startActivity(new Intent(getContext(), FamousDoctorActivity.class));
                break;
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes pushDoc, the list the adapter displays, and that doctor's did is passed
        // under the "did" extra.
        Intent intent = new Intent(getContext(), DoctorInfoActivity.class);
        intent.putExtra("did",pushDoc.get(position).did);
        startActivity(intent);
    }
}
