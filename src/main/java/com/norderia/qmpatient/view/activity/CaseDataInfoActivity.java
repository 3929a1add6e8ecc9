/*
 * Shows the detail records of one case out of a list of case ids passed in by the caller, and lets
 * the user step left or right through that list. The flow is getShare, then initView, then
 * initData: getShare reads the login values and the id list with its start index, and initView
 * hides the arrow buttons that cannot be used at either end. initData then posts the current id
 * and fills the list, title and time when the reply arrives. The flag field stops a new left or
 * right request until the current one finishes. The popup menu opens EditCaseActivity with the
 * loaded records or posts a status change for the current id.
 */
package com.norderia.qmpatient.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.adapter.CaseInfoAdapter;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.CaseDataInfoBean;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.PrefUtils;
import com.norderia.qmpatient.utils.UIutil;
import com.norderia.qmpatient.widget.IconFontTextView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 病例信息
 */

public class CaseDataInfoActivity extends BaseActivity {
    @BindView(R.id.datadetail_vp)
    ListView datadetailVp;
    @BindView(R.id.datadetail_bottom_name)
    TextView datadetailBottomName;
    @BindView(R.id.datadetail_time)
    TextView datadetailTime;
    @BindView(R.id.datadetail_tvLeft)
    IconFontTextView datadetailTvLeft;
    @BindView(R.id.datadetail_tvRight)
    IconFontTextView datadetailTvRight;
    @BindView(R.id.activity_data_detail)
    RelativeLayout activityDataDetail;
    /**
     * Index into bl_ids of the case being shown; clicks keep it between 0 and bl_ids.size()-1.
     */
    private int poistion;
    private ArrayList<String> bl_ids;
    private CaseDataInfoBean caseDataInfoBean;
    private List<CaseDataInfoBean.DataBean> data;
    private String uid;
    private String token;
    // 数据加载完成前不响应左右切换
    private boolean flag;
    /**
     * Last arrow direction: 0 for left, 1 for right. setLefOrRight reads it to decide which button
     * to hide.
     */
    private int next;
    private String sick_id;
    /**
     * Reused buffer for the records sent to EditCaseActivity; it is cleared before each fill so
     * repeated menu taps do not pile up entries.
     */
    private ArrayList<String> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_detail);
        ButterKnife.bind(this);
        // Must run before initView and initData, because both read bl_ids and poistion.
        getShare();
        initView();
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the current case when the screen comes back, for example after returning from
        // EditCaseActivity.
        initData();
    }

    private void getShare() {
        uid = PrefUtils.getString(this, "uid", "");
        token = PrefUtils.getString(this, "token", "");
        Intent intent = getIntent();
        // The caller must pass this list; initView calls size() on it without a null check.
        bl_ids = intent.getStringArrayListExtra("bl_id");
        poistion = intent.getIntExtra("poistion", 0);
    }

    private void initData() {
        refreshLayout.setRefreshing(true);
        // The request is chosen only by the id at poistion; next is always sent empty and type is
        // always "1".
        OkHttpUtils
                .post()
                .url(UrlGlobal.GET_DOCTOR_CASE_DATA)
                .addParams("uid", uid)
                .addParams("token", token)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .addParams("bl_id", bl_ids.get(poistion))
                .addParams("next", "")
                .addParams("type", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Re-enables the arrows even on failure, so the user can try the same or
                        // another case again.
                        flag = true;
                        refreshLayout.setRefreshing(false);
                        UIutil.showToast(getApplicationContext(), "网络异常!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        refreshLayout.setRefreshing(false);
                        caseDataInfoBean = GsonUtil.getInstance().fromJson(response, CaseDataInfoBean.class);
                        data = caseDataInfoBean.data;
                        // The adapter, header, arrows and sick_id change only on code 0 with data.
                        // Otherwise the previous case stays on screen while poistion may already
                        // point at the new index.
                        if (caseDataInfoBean.code == 0 && data != null) {
                            datadetailVp.setAdapter(new CaseInfoAdapter(CaseDataInfoActivity.this, data));
                            setViewData();
                            setLefOrRight();
                            setSick_id(caseDataInfoBean.sick_id);
                        } else {
                            UIutil.showToast(getApplicationContext(), "网络异常!");
                        }
                        flag = true;
                    }
                });
    }

    /**
     * Only the button in the direction just moved can become hidden, and only the opposite one can
     * become shown. For example, with 3 ids, pressing left from index 1 gives poistion 0: left is
     * hidden and right is shown because 0 < 2.
     */
    private void setLefOrRight() {
        if (next == 0) {
            if (poistion <= 0) {
                poistion = 0;
                datadetailTvLeft.setVisibility(View.GONE);
            }
            if (poistion < bl_ids.size()-1) {
                datadetailTvRight.setVisibility(View.VISIBLE);
            }
        } else if (next == 1) {
            if (poistion >= bl_ids.size()-1) {
                poistion = bl_ids.size()-1;
                datadetailTvRight.setVisibility(View.GONE);
            }
            if (poistion > 0) {
                datadetailTvLeft.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setViewData() {
        datadetailBottomName.setText(caseDataInfoBean.sick_title);
        //时间处理
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // The server time is in seconds; appending "000" turns it into milliseconds for Date. For
        // example, "1500000000" becomes 1500000000000. The result is formatted in the device's
        // default time zone.
        String time = sdr.format(new Date(Long.parseLong(caseDataInfoBean.time + "000")));
        datadetailTime.setText(time);
    }

    private void initView() {
        ivLeft.setVisibility(View.VISIBLE);
        tvCenter.setText("数据详情");
        ivRightBig.setVisibility(View.VISIBLE);
        ivRightBig.setText(R.string.icons_more1);

        ivRightBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(ivRightBig);
            }
        });

        // With one id both arrows are hidden. The checks below cover a start index at the first or
        // last position.
        if (bl_ids.size() == 1) {
            datadetailTvLeft.setVisibility(View.GONE);
            datadetailTvRight.setVisibility(View.GONE);
        }
        if (poistion == 0) {
            datadetailTvLeft.setVisibility(View.GONE);
        } else if (poistion == bl_ids.size()-1) {
            datadetailTvRight.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.datadetail_tvLeft, R.id.datadetail_tvRight})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.datadetail_tvLeft:
                // The flag check and reset stop a second tap from sending a request before the
                // first one's callback runs.
                if (flag) {
                    flag = false;
                    next = 0;
                    // At index 0 the index stays the same, but the same case is still reloaded.
                    if (poistion > 0) {
                        poistion -= 1;
                    }
                    initData();
                }
                break;
            case R.id.datadetail_tvRight:
                if (flag) {
                    flag = false;
                    next = 1;
                    if (poistion < bl_ids.size()-1) {
                        poistion += 1;
                    }
                    initData();
                }
                break;
        }
    }

    /**
     * 显示菜单选择
     *
     * @param view
     */
    private void showPopupMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.case_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    //添加
                    case R.id.add_item:
                        // Adding is only offered once a case has loaded with at least one record;
                        // otherwise the tap does nothing.
                        if (caseDataInfoBean != null && caseDataInfoBean.data != null && caseDataInfoBean.data.size()!= 0) {
                            Intent intent = new Intent(CaseDataInfoActivity.this, EditCaseActivity.class);
                            intent.putExtra("sick_id", getSick_id());
                            intent.putExtra("sick_name", caseDataInfoBean.sick_title);
                            intent.putExtra("bl_id", bl_ids.get(poistion));
                            arrayList.clear();
                            for (CaseDataInfoBean.DataBean dataBean : caseDataInfoBean.data) {
                                // Only the data string of each record is passed on, in list order,
                                // under the "caseDataInfoBean" key.
                                arrayList.add(dataBean.data);
                            }
                            intent.putStringArrayListExtra("caseDataInfoBean", arrayList);
                            startActivity(intent);
                        }
                        break;
                    //删除
                    case R.id.remove_item:
                        // Sends the status change for the case currently shown, not for the whole
                        // list.
                        OkHttpUtils.post()
                                .url(UrlGlobal.CHANGE_SICK_STATUS)
                                .addParams("uid", uid)
                                .addParams("token", token)
                                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                                .addParams("bl_id", bl_ids.get(poistion))
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        refreshLayout.setRefreshing(false);
                                        UIutil.showToast(getApplicationContext(), "网络异常!");
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        refreshLayout.setRefreshing(false);
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            int code = jsonObject.optInt("code");
                                            if (code == 0) {
                                                Toast.makeText(CaseDataInfoActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                                // Announces the change through the default EventBus
                                                // as the plain string "deleteCase", then closes this
                                                // screen.
                                                EventBus.getDefault().post("deleteCase");
                                                finish();
                                            } else {
                                                Toast.makeText(CaseDataInfoActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(CaseDataInfoActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                        break;
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * 获取病例id
     *
     * @return
     */
    private String getSick_id() {
        return sick_id;
    }

    private void setSick_id(String sick_id) {
        this.sick_id = sick_id;
    }

    /**
     * 清除数据
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the buffer reference when the screen is destroyed.
        arrayList=null;
    }

}
