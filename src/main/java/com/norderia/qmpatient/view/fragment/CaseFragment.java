/*
 * Shows the signed-in user's case list, or a login prompt when no uid or token is stored. onCreate
 * caches the host HomeActivity and registers for EventBus string events. onCreateView binds the
 * views and calls initView, which picks the visibility state from the stored credentials, starts
 * initData's network fetch and attaches the adapter to the shared data list. initData refills that
 * list and switches between the list and the empty background. Login, logout and case-change
 * events repeat the credential check and refetch, and item taps hand every loaded case id plus the
 * tapped position to the detail screen.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.util.SpacesItemDecoration;
import com.norderia.qmpatient.HomeActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.adapter.CaseListViewAdapter;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.CaseListBean;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.PrefUtils;
import com.norderia.qmpatient.utils.UIutil;
import com.norderia.qmpatient.view.activity.CaseDataInfoActivity;
import com.norderia.qmpatient.view.activity.CaseIconActivity;
import com.norderia.qmpatient.view.activity.CheckProjectActivity;
import com.norderia.qmpatient.view.activity.LoginActivity;
import com.norderia.qmpatient.widget.IconFontTextView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CaseFragment extends Fragment implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.fragment_case_list)
    RecyclerView fragmentCaseList;
    @BindView(R.id.case_no_ll)
    LinearLayout caseNoLl;
    @BindView(R.id.case_rl)
    RelativeLayout caseRl;
    @BindView(R.id.bg_ll)
    LinearLayout bgLl;
    @BindView(R.id.fragment_case_bnt)
    IconFontTextView fragmentCaseBnt;
   /**
    * The adapter is built over this same list instance, so initData changes it in place with clear
    * and addAll rather than replacing it, and notifyDataSetChanged then redraws.
    */
   private List<CaseListBean.DataBean> data = new ArrayList<>();
    private String uid;
   private  String token;
  private    CaseListViewAdapter caseListViewAdapter;
    /**
     * Set by a cast in onCreate, so attaching this fragment to any other activity type throws
     * ClassCastException; initView relies on the host's refreshLayout and ivRightBig.
     */
    private HomeActivity activity;
    /**
     * Created on the first item tap and cleared and refilled from data on every later tap.
     */
    private ArrayList<String> bl_ids;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (HomeActivity) getActivity();
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.fragment_case, null);
        // Binding has to happen before initView, which reads and changes the bound views.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        // The spinner is turned on first; the no-credentials branch turns it off directly,
        // otherwise initData's callbacks do.
        activity.refreshLayout.setRefreshing(true);
        uid = PrefUtils.getString(activity, "uid", "");
        token = PrefUtils.getString(activity, "token", "");

        // A missing uid or a missing token counts as logged out: the login prompt shows and the
        // list, empty background and add button are hidden.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            caseNoLl.setVisibility(View.VISIBLE);
            caseRl.setVisibility(View.GONE);
            bgLl.setVisibility(View.GONE);
            fragmentCaseBnt.setVisibility(View.GONE);
            activity.refreshLayout.setRefreshing(false);

        } else {
            fragmentCaseBnt.setVisibility(View.VISIBLE);
            caseRl.setVisibility(View.VISIBLE);
            caseNoLl.setVisibility(View.GONE);
            bgLl.setVisibility(View.GONE);

            // The request completes asynchronously, so caseListViewAdapter is assigned below
            // before onResponse calls notifyDataSetChanged on it.
            initData();

        }

        // Built whether or not the user is logged in, so a later login event only has to fill
        // data.
        caseListViewAdapter = new CaseListViewAdapter(activity, data);
        caseListViewAdapter.setOnItemClickListener(this);
        fragmentCaseList.setLayoutManager(new LinearLayoutManager(getContext()));
        fragmentCaseList.addItemDecoration(new SpacesItemDecoration(getContext(), R.dimen.item_space, false,true));
        fragmentCaseList.setAdapter(caseListViewAdapter);

        // The host's top-right button opens the case chart screen only when logged in with at
        // least one case loaded; logged in with an empty list shows a toast, and logged out does
        // nothing.
        activity.ivRightBig.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                            if(data.size()!=0){
                        Intent intent = new Intent(activity, CaseIconActivity.class);
                        activity.startActivity(intent);
                            }else{
                                UIutil.showToast(activity,"您还没有录入病例!");
                            }
                        }
                    }
                }
        );

    }

    private void initData() {
        // Sends uid, token, type "1" and a sign made by MD5-hashing the current timestamp from
        // GetTime.
        OkHttpUtils.post().url(UrlGlobal.GET_DOCTOR_CASE_LIST)
                .addParams("uid", uid).addParams("token", token).addParams("sign", MD5Util.MD5(GetTime.getTimestamp())).addParams("type", "1").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a failed request the spinner stops and the empty background replaces the
                // list; data keeps whatever it held before.
                activity.refreshLayout.setRefreshing(false);

                bgLl.setVisibility(View.VISIBLE);
                caseRl.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                activity.refreshLayout.setRefreshing(false);
                // A code of 0 means success; any other code leaves data unchanged and shows the
                // empty background.
                CaseListBean caseListBean = GsonUtil.getInstance().fromJson(response, CaseListBean.class);
                if (caseListBean.code==0) {

                        data.clear();
                        data.addAll(caseListBean.data);
                        // For example, a successful reply with zero cases shows the background and
                        // hides the list, while three cases do the reverse.
                        if (data.size() <= 0) {
                            bgLl.setVisibility(View.VISIBLE);
                            caseRl.setVisibility(View.GONE);

                        } else {
                            bgLl.setVisibility(View.GONE);
                            caseRl.setVisibility(View.VISIBLE);
                        }


                }else{
                    bgLl.setVisibility(View.VISIBLE);
                    caseRl.setVisibility(View.GONE);
                }
                // Reached on every onResponse path, so the adapter always reflects the list as it
                // stands after this reply.
                caseListViewAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The login button opens LoginActivity; the add button, visible only when logged in, opens
     * CheckProjectActivity.
     */
    @OnClick({R.id.case_login_bnt, R.id.fragment_case_bnt})
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.case_login_bnt:
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.fragment_case_bnt:
                Intent intent2 = new Intent(activity, CheckProjectActivity.class);
                activity.startActivity(intent2);
                break;
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if(bl_ids == null){
            bl_ids = new ArrayList<String>();
        }
        else {
            bl_ids.clear();
        }

        // Collects the ids of all loaded cases in list order, so position indexes into this list:
        // tapping the third row sends position 2 together with every id. The extra keys are used
        // exactly as written.
        for(CaseListBean.DataBean dataBean:data){
            bl_ids.add(dataBean.bl_id);
        }
            Intent intent = new Intent(activity, CaseDataInfoActivity.class);
            intent.putStringArrayListExtra("bl_id",bl_ids);
            intent.putExtra("poistion",position);
            activity.startActivity(intent);
    }

    /** 接收登录状态和病例变化的消息回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        // Only these five messages act; any other string event is ignored. Credentials are read
        // again because login and logout change them.
        if (msg.equals("logout")||msg.equals("login")|| msg.equals("addCase")|| msg.equals("register")|| msg.equals("deleteCase")) {
            uid = PrefUtils.getString(activity, "uid", "");
            token = PrefUtils.getString(activity, "token", "");
            // Applies the same visibility rules as initView, but does not touch the refresh
            // spinner.
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
                caseNoLl.setVisibility(View.VISIBLE);
                caseRl.setVisibility(View.GONE);
                bgLl.setVisibility(View.GONE);
                fragmentCaseBnt.setVisibility(View.GONE);

            } else {
                fragmentCaseBnt.setVisibility(View.VISIBLE);
                caseRl.setVisibility(View.VISIBLE);
                caseNoLl.setVisibility(View.GONE);

                initData();
            }
        }
    }

    //页面开始
    @Override
    public void onResume() {
        super.onResume();
        // Starts page timing under the class's simple name; onPause ends it under the same name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }
    //页面结束
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

}
