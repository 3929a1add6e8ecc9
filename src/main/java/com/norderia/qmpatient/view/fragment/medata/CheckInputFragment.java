/*
 * Shows a list of choices for one profile field (sex, relation to patient, whether visited, or
 * followed diseases), chosen by the "flag" argument, and writes the picked positions back into the
 * host activity's user info when asked. onCreateView reads the flag and the stored profile row,
 * builds a single-choice or multi-choice adapter preselected from that row, then fills the list,
 * fetching diseases from the server for the disease case. The list rows, the adapter and the
 * fetched disease data are shared fields, so the disease positions chosen in the adapter index
 * straight into diseaseData. The host activity calls saveData only when the user taps save.
 */
package com.norderia.qmpatient.view.fragment.medata;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.util.GridItemDividerDecoration;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.adapter.CheckBoxInputAdapter;
import com.norderia.qmpatient.adapter.CheckInputAdapter;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.DiseaseBean;
import com.norderia.qmpatient.model.db.UserInfo;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.PrefUtils;
import com.norderia.qmpatient.utils.QMLog;
import com.norderia.qmpatient.view.activity.MeDataActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.litepal.crud.DataSupport;

/**
 *  患者关系，性别，疾病选择
 */

public class CheckInputFragment extends Fragment {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Backing list shared with whichever adapter is built; it holds strings for fixed choices or
     * DiseaseBean.DataBean items for diseases, hence the raw type.
     */
    private ArrayList mList = new ArrayList<>();
    private int flag;
    /**
     * Holds a CheckBoxInputAdapter for the disease flag and a CheckInputAdapter otherwise;
     * saveData casts it back by the same flag.
     */
    private BaseQuickAdapter checkInputAdapter;
    private UserInfo userInfo;
    /**
     * Stays null until the disease request succeeds, which saveData uses to tell whether the list
     * was ever loaded.
     */
    private List<DiseaseBean.DataBean> diseaseData;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: flag and userInfo must be read before the adapter is chosen, and the
        // adapter must exist before setContentFlags calls notifyDataSetChanged on it.
        View rootView = inflater.inflate(R.layout.patient_relationship_fragment, null);
        ButterKnife.bind(this, rootView);
        getSharedData();
        initRecyclerView();
        setContentFlags();
        return rootView;

    }

    /**
     * 获取共享信息
     */
    private void getSharedData() {
        flag = getArguments().getInt("flag");
        // Preselection comes from the first UserInfo row stored with LitePal; an empty profile
        // falls back to a blank UserInfo so the getters below return nothing instead of failing.
        userInfo = DataSupport.findFirst(UserInfo.class);
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
    }

    /**
     * 界面分配，判断数据内容显示什么
     */
    private void setContentFlags() {
        // Rows are added in a fixed order because the saved value is the row position, e.g. for
        // sex the first row is stored as "0" and the second as "1".
        mList.clear();
        if (flag == MeDataActivity.CHECK_FLAG_SEX) {
            mList.add(getContext().getString(R.string.boy));
            mList.add(getContext().getString(R.string.girl));
            checkInputAdapter.notifyDataSetChanged();
        } else if (flag == MeDataActivity.CHECK_FLAG_RELATION) {
            mList.add(getContext().getString(R.string.me));
            mList.add(getContext().getString(R.string.my_friend));
            mList.add(getContext().getString(R.string.else_));
            checkInputAdapter.notifyDataSetChanged();
        } else if (flag == MeDataActivity.CHECK_FLAG_ATTENTION) {
            getDisease();
        } else if (flag == MeDataActivity.CHECK_FLAG_ISVIS) {
            mList.add(getContext().getString(R.string.no_vis));
            mList.add(getContext().getString(R.string.yes_vis));
        }
    }


    /**
     * 设置列表数据
     */
    private void initRecyclerView() {
        if (flag == MeDataActivity.CHECK_FLAG_ATTENTION) {
            if (!TextUtils.isEmpty(userInfo.getSick_concerned())) {
                // The stored followed diseases are a comma-joined string, split here so the
                // multi-choice adapter can mark them as checked.
                String[] checked = userInfo.getSick_concerned().split(",");
                checkInputAdapter = new CheckBoxInputAdapter(mList, checked);
            } else {
                String[] checked = {};
                checkInputAdapter = new CheckBoxInputAdapter(mList, checked);
            }
        } else {
            // The stored value is a row position kept as text and parsed back here, e.g. sex "1"
            // preselects the second row; with nothing stored the first row, 0, is preselected.
            int i = 0;
            if (flag == MeDataActivity.CHECK_FLAG_SEX) {
                if (!TextUtils.isEmpty(userInfo.getSex()))
                    i = Integer.parseInt(userInfo.getSex());
            } else if (flag == MeDataActivity.CHECK_FLAG_RELATION) {
                if (!TextUtils.isEmpty(userInfo.getRelation()))
                    i = Integer.parseInt(userInfo.getRelation());
            } else if (flag == MeDataActivity.CHECK_FLAG_ISVIS) {
                if (!TextUtils.isEmpty(userInfo.getIf_vis()))
                    i = Integer.parseInt(userInfo.getIf_vis());
            }
            checkInputAdapter = new CheckInputAdapter(mList,i);
        }
                    recyclerView.addItemDecoration(new GridItemDividerDecoration(getContext(), R.dimen.item_decoration, R.color.text));
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(checkInputAdapter);
    }

    /**
     * 获取疾病数据
     */
    private void getDisease() {
        // Credentials come from shared preferences and default to empty strings when the user has
        // not logged in.
        String uid = PrefUtils.getString(getContext(), "uid", "");
        String token = PrefUtils.getString(getContext(), "token", "");
        OkHttpUtils.post().url(UrlGlobal.GET_DISEASE)
                .addParams("uid",uid)
                .addParams("token", token)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (getContext() != null) //界面已关闭时不再提示
                            Toast.makeText(getContext(), "疾病信息加载失败!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        QMLog.d(response);
                        // The response is parsed before the code check, so the data list is read
                        // whatever the server code is.
                        DiseaseBean diseaseBean = GsonUtil.getInstance().fromJson(response, DiseaseBean.class);
                        diseaseData = diseaseBean.data;
                        if (diseaseBean.code == 0) {
                            // mList was cleared and nothing else was added for this flag, so each
                            // adapter position equals the index of the same disease in
                            // diseaseData.
                            for (DiseaseBean.DataBean dataBean : diseaseData) {
                                mList.add(dataBean);
                            }
                            checkInputAdapter.notifyDataSetChanged();
                        } else if (getContext() != null) {
                            Toast.makeText(getContext(), "疾病信息加载失败!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * 从父类activity调用，用户控制保存数据内容
     */
    protected void saveData() {
        // Results go into the activity's userInfo rather than this fragment's stored copy, since
        // the activity is the one that posts it on save.
        MeDataInputActivity activity = (MeDataInputActivity) getActivity();
        if (flag == MeDataActivity.CHECK_FLAG_SEX) {
            SparseArray<Boolean> checkInputData = ((CheckInputAdapter) checkInputAdapter).getCheckInputData();
            if (checkInputData.size() > 0) {
                // SparseArray keeps keys sorted, so keyAt(0) is the lowest checked row; it is
                // stored as text, e.g. row 1 becomes "1".
                int keyAt = checkInputData.keyAt(0);
                activity.userInfo.setSex(keyAt+"");
            }
        } else if (flag == MeDataActivity.CHECK_FLAG_RELATION) {
            SparseArray<Boolean> checkInputData = ((CheckInputAdapter) checkInputAdapter).getCheckInputData();
            if (checkInputData.size() > 0) {
                int keyAt = checkInputData.keyAt(0);
                activity.userInfo.setRelation(keyAt+"");
            }
        } else if (flag == MeDataActivity.CHECK_FLAG_ATTENTION && diseaseData != null) { //疾病列表未加载时保留原有选择
            SparseArray<Boolean> checkInputData = ((CheckBoxInputAdapter) checkInputAdapter).getCheckInputData();
            StringBuilder diseaseId = new StringBuilder();
            // Checked rows are mapped to disease ids and joined with commas, with no comma after
            // the last; e.g. checked rows 0 and 2 with ids "3" and "7" give "3,7", and no checked
            // rows give an empty string.
            for (int i = 0; i < checkInputData.size(); i++) {
                String id = diseaseData.get(checkInputData.keyAt(i)).id;
                if(i>=checkInputData.size()-1){
                    diseaseId.append(id);
                }else{
                    diseaseId.append(id).append(",");
                }
            }
            activity.userInfo.setSick_concerned(diseaseId.toString());
        } else if (flag == MeDataActivity.CHECK_FLAG_ISVIS) {
            SparseArray<Boolean> checkInputData = ((CheckInputAdapter) checkInputAdapter).getCheckInputData();
            if (checkInputData.size() > 0) {
                int keyAt = checkInputData.keyAt(0);
                activity.userInfo.setIf_vis(keyAt+"");
            }
        }
    }

}
