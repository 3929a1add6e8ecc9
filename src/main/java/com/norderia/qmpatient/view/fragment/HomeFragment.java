/*
 * Shows the home screen: a pull-to-refresh page holding a banner carousel, a list of recommended
 * items and a row of shortcut buttons. onCreateView binds the views, starts the refresh spinner
 * and wires the adapter to mHomeList. onActivityCreated then makes the first request. A reply with
 * code 0 is kept in homeBean: its l_result entries feed the banner and its s_result entries
 * replace the list contents. Tapping a list item or a banner page opens WebViewInformationActivity
 * with that entry's url and id, and most shortcuts check for a stored uid and token before opening
 * their screen.
 */
package com.norderia.qmpatient.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.util.GridItemDividerDecoration;
import com.norderia.qmpatient.HomeActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.adapter.HomeListViewAdapter;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.HomeBean;
import com.norderia.qmpatient.model.bean.SResultBean;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GlideImageLoader;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.PrefUtils;
import com.norderia.qmpatient.view.activity.CommonWebActivity;
import com.norderia.qmpatient.view.activity.CureManageActivity;
import com.norderia.qmpatient.view.activity.LoginActivity;
import com.norderia.qmpatient.view.activity.MedicineBoxActivity;
import com.norderia.qmpatient.view.activity.MoreActivity;
import com.norderia.qmpatient.view.activity.WebViewInformationActivity;
import com.norderia.qmpatient.view.fragment.circle.CircleActivity;
import com.norderia.qmpatient.widget.ScrollRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 首页模块
 */

public class HomeFragment extends Fragment implements BaseQuickAdapter.OnItemClickListener, OnBannerListener {
    /**
     * ButterKnife fills these bound views in onCreateView, so they are null before that call.
     */
    @BindView(R.id.home_refresh)
    SwipeRefreshLayout homeRefresh;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.recyclerView)
    ScrollRecyclerView recyclerView;
    /**
     * Set in onCreate and used as the Context for toasts and for starting every activity from this
     * fragment.
     */
    private HomeActivity homeActivity;
    /**
     * The last reply whose code was 0; it stays null until one arrives, and OnBannerClick reads
     * its l_result.
     */
    private HomeBean homeBean;
    /**
     * The adapter holds this same list instance, so setHomeList changes its contents in place and
     * never swaps the reference.
     */
    private List<SResultBean> mHomeList = new ArrayList<>();
    private HomeListViewAdapter homeListViewAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // HomeActivity.
        homeActivity = (HomeActivity) getActivity();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent and not attached; the root view is returned for the framework to
        // add.
        View view = inflater.inflate(R.layout.fragment_home, null);
        ButterKnife.bind(this, view);
        homeRefresh.setColorSchemeResources(R.color.green);
        // The spinner shows at once because the first request starts right after this, in
        // onActivityCreated; both request callbacks turn it off.
        homeRefresh.setRefreshing(true);
        homeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture re-sends the same request, and its callbacks clear the spinner
                // again.
                getHomeData();
            }
        });
        // The adapter must exist before any response arrives, because setHomeList calls
        // notifyDataSetChanged on it.
        initRecyclerView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts here, after onCreateView has bound homeRefresh, which the
        // callbacks use.
        getHomeData();
    }

    //轮播图内容展示
    private void initBanner(ArrayList<String> img, ArrayList<String> title) {
        //设置banner样式
        banner.setBannerStyle(5);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(img);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(title);
        //设置轮播时间
        banner.isAutoPlay(true);
        // Each page stays for 3000 ms, which is 3 seconds, before moving on.
        banner.setDelayTime(3000);
        banner.setViewPagerIsScroll(true);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
        // A tapped page's position goes to OnBannerClick and matches the index in l_result,
        // because img and title are built in that order.
        banner.setOnBannerListener(this);
    }

    //recyclerView内容展示
    private void initRecyclerView() {
        // The adapter shows mHomeList and reports taps to onItemClick.
        homeListViewAdapter = new HomeListViewAdapter(getContext(), mHomeList);
        homeListViewAdapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With nested scrolling off, the list does not pass its scrolls to a parent that supports
        // nested scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new GridItemDividerDecoration(getContext(), R.dimen.item_decoration, R.color.text));
        recyclerView.setAdapter(homeListViewAdapter);
        recyclerView.setFocusable(false);
    }

    //获取首页资讯页面数据
    private void getHomeData() {
        // The request has a single sign parameter, built by passing the current timestamp from
        // GetTime through MD5Util.
        OkHttpUtils.post().url(UrlGlobal.RECOMEND_MESSAGE_URL)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the spinner stops and the exception message is shown, while the
                // banner and list keep their earlier contents.
                homeRefresh.setRefreshing(false);
                Toast.makeText(homeActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                homeRefresh.setRefreshing(false);
                // The response string is parsed into a HomeBean; only code 0 counts as success.
                HomeBean reply = GsonUtil.getInstance().fromJson(response, HomeBean.class);
                if (reply.code == 0) {
                    // The reply is stored before the two setters run, because both of them read
                    // homeBean instead of taking a parameter.
                    homeBean = reply;
                    setBannerView();
                    setHomeList();
                } else {
                    // On any non-zero code, homeBean and the list keep their earlier values.
                    Toast.makeText(homeActivity, R.string.add_load_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //给recyclerView赋值
    private void setHomeList() {
        // Clearing before addAll replaces the list rather than appending. For example, two
        // refreshes that each return 5 items leave 5 rows, not 10.
        mHomeList.clear();
        mHomeList.addAll(homeBean.data.s_result);
        homeListViewAdapter.notifyDataSetChanged();
    }

    //给banner赋值
    private void setBannerView() {
        // img and title are parallel lists: index i in both comes from l_result[i]. With 3 entries
        // the banner has pages 0 to 2, each mapping back to the same l_result index.
        ArrayList<String> img = new ArrayList<>();
        ArrayList<String> title = new ArrayList<>();
        for (SResultBean lResultBean : homeBean.data.l_result) {
            img.add(lResultBean.thumb);
            title.add(lResultBean.title);
        }
        // initBanner runs again on every successful refresh, so it sets up the banner anew each
        // time.
        initBanner(img, title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is reported under the class's simple name, and onPause closes the same page.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the shared list that the adapter also holds.
        mHomeList.clear();
    }

    /**
     * One handler serves all five shortcut views, branching on the clicked view's id.
     */
    @OnClick({R.id.home_diagnose, R.id.home_medical, R.id.home_discuss, R.id.home_manage, R.id.home_rl_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_diagnose:
                // The user counts as logged in only when both the stored uid and the stored token
                // are non-empty; if either is empty, the login screen opens and break skips the
                // target screen.
                String uid = PrefUtils.getString(getContext(), "uid", "");
                String token = PrefUtils.getString(getContext(), "token", "");
                if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
                    Toast.makeText(getContext(), "您还未登录!", Toast.LENGTH_SHORT).show();
                    homeActivity.startActivity(new Intent(getContext(), LoginActivity.class));
                    break;
                }
                // The extra "flag" = "2" is the only data passed to CommonWebActivity.
                homeActivity.startActivity(new Intent(getContext(), CommonWebActivity.class).putExtra("flag", "2"));
                break;
            case R.id.home_medical:
                //我的药箱
                String uid1 = PrefUtils.getString(homeActivity, "uid", "");
                String token1 = PrefUtils.getString(homeActivity, "token", "");
                if (TextUtils.isEmpty(uid1) || TextUtils.isEmpty(token1)) {
                    Toast.makeText(homeActivity, "您还未登录!", Toast.LENGTH_SHORT).show();
                    homeActivity.startActivity(new Intent(homeActivity, LoginActivity.class));
                    break;
                }
                homeActivity.startActivity(new Intent(homeActivity, MedicineBoxActivity.class));
                break;
            case R.id.home_discuss:
                //我的圈子
                homeActivity.startActivity(new Intent(homeActivity, CircleActivity.class));
                break;
            case R.id.home_manage:
                //疾病管理
                String uid2 = PrefUtils.getString(homeActivity, "uid", "");
                String token2 = PrefUtils.getString(homeActivity, "token", "");
                if (TextUtils.isEmpty(uid2) || TextUtils.isEmpty(token2)) {
                    // This branch opens the login screen without showing the "not logged in"
                    // toast.
                    homeActivity.startActivity(new Intent(homeActivity, LoginActivity.class));
                    break;
                }
                homeActivity.startActivity(new Intent(homeActivity, CureManageActivity.class));
                break;
            case R.id.home_rl_more:
                //更多
                homeActivity.startActivity(new Intent(homeActivity, MoreActivity.class));
                break;
            default:
                break;
        }
    }

    //首页资讯点击条目时进入界面
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes mHomeList, the same list the adapter displays, so the url and id belong
        // to the tapped row.
        Intent intent = new Intent(homeActivity, WebViewInformationActivity.class);
        intent.putExtra("url", mHomeList.get(position).url);
        intent.putExtra("id", mHomeList.get(position).id);
        homeActivity.startActivity(intent);
    }

    //首页banner点击条目时进入界面
    @Override
    public void OnBannerClick(int position) {
        Intent intent = new Intent(getContext(), WebViewInformationActivity.class);
        // A banner exists only after a successful reply, so homeBean is set when a page can be
        // tapped; position indexes l_result in banner order.
        intent.putExtra("url", homeBean.data.l_result.get(position).url);
        intent.putExtra("id", homeBean.data.l_result.get(position).id);
        homeActivity.startActivity(intent);
    }
}
