/*
 * Fetches the server's list of check items for the logged-in user and shows it in a list. Tapping
 * an item opens EditCaseActivity for that item. initView must run before initData, because it
 * loads the uid and token that the request sends and attaches the click handler. The data field
 * links the network reply to the click handler.
 */
package com.norderia.qmpatient.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.adapter.CheckProjectListAdapter;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.CheckProjectBean;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.PrefUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class CheckProjectActivity extends BaseActivity {
    @BindView(R.id.check_list)
    ListView checkList;
    private String uid;
    private String token;
    /**
     * Set only when a reply is parsed; the click handler reads it to find the tapped item.
     */
    private List<CheckProjectBean.DataBean> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_project);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initData() {
        OkHttpUtils.post()
                .url(UrlGlobal.GET_DOCTOR_SICK_LIST)
                .addParams("uid", uid)
                .addParams("token", token)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only a toast is shown on failure; the list stays empty and nothing
                        // retries.
                        Toast.makeText(CheckProjectActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CheckProjectBean checkProjectBean = GsonUtil.getInstance().fromJson(response, CheckProjectBean.class);
                        data = checkProjectBean.data;
                        // A non-zero code or missing data leaves the list unchanged, with no
                        // message.
                        if (checkProjectBean.code == 0 && data != null) {
                            checkList.setAdapter(new CheckProjectListAdapter(CheckProjectActivity.this, data));
                        }
                    }
                });
    }

    private void initView() {
        tvCenter.setText("检测项目");
        ivLeft.setVisibility(View.VISIBLE);
        // These are read here rather than in initData because initData needs them before the
        // request is built.
        uid = PrefUtils.getString(this, "uid", "");
        token = PrefUtils.getString(this, "token", "");
        checkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(CheckProjectActivity.this, EditCaseActivity.class);
                // Items without a sick_id do nothing when tapped, because EditCaseActivity is
                // keyed by that id.
                if (data.get(i).sick_id != null) {
                    intent.putExtra("sick_id", data.get(i).sick_id);
                    intent.putExtra("sick_name", data.get(i).sick_name);
                    startActivity(intent);
                }
            }
        });
    }
}
