/*
 * Creates or edits a medicine-box plan: a list of medicines with dosages, the intake times and a
 * repeat period of every day, chosen weekdays or every N days. An "id" extra switches to edit
 * mode, where the other extras prefill the list from the "standard" JSON, the time bar from
 * do_time and the period from type and do_cycle. The period buttons share state through
 * selectPeriod and intervalDay, which getDoCycle and saveSet read when the title-bar save button
 * posts the form. A successful save posts an "updateBox" event, schedules alarms through
 * AlarmStateManager and closes the screen.
 */
package com.norderia.qmpatient.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aigestudio.wheelpicker.widgets.WheelIntervalPicker;
import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.adapter.AddMedicineAdapter;
import com.norderia.qmpatient.alarm.AlarmStateManager;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.BaseBean;
import com.norderia.qmpatient.model.bean.MedicineBoxEditBean;
import com.norderia.qmpatient.model.bean.UploadMedicineBox;
import com.norderia.qmpatient.model.db.MedicineNameInfo;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.PrefUtils;
import com.norderia.qmpatient.utils.UIutil;
import com.norderia.qmpatient.utils.ViewUtil;
import com.norderia.qmpatient.widget.AddTheTimeLinearLayout;
import com.norderia.qmpatient.widget.ChooseWeekView;
import com.norderia.qmpatient.widget.IconFontTextView;
import com.norderia.qmpatient.widget.ScrollRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * 添加药盒的时间
 */
public class AddMedicineTimeActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    ScrollRecyclerView recyclerView;
    @BindView(R.id.add_medicine_day_dat)
    IconFontTextView addMedicineDayDat;
    @BindView(R.id.add_medicine_week_dat)
    IconFontTextView addMedicineWeekDat;
    @BindView(R.id.add_medicine_apart_tv)
    TextView addMedicineApartTv;
    @BindView(R.id.add_medicine_apart_dat)
    IconFontTextView addMedicineApartDat;
    @BindView(R.id.chooseWeekView)
    ChooseWeekView chooseWeekView;
    @BindView(R.id.rootView)
    ScrollView rootView;
    @BindView(R.id.add_medicine_time_ll)
    AddTheTimeLinearLayout selectMedicineTimeBar;


    /**
     * Built from mMedicineEditList, which saveSet later reads for the names, the last row's check
     * and the standard JSON.
     */
    private AddMedicineAdapter addMedicineAdapter;
    private ArrayList<MedicineBoxEditBean> mMedicineEditList;
    /**
     * 每天
     */
    private int EVERY_DAY = 1;
    /**
     * 周计划
     */
    private int EVERY_WEEK = 2;

    /**
     * 每隔多少天
     */
    private int EVERY_INTERVAL = 3;
    /**
     * 周期的默认选项，
     */
    private int selectPeriod;
    /**
     * 每隔多少天的具体天数
     */
    private String intervalDay="1";

    /**
     * 从编辑药盒那儿来
     */

    private String id;
    /**
     * Edit-mode extras: type and do_cycle restore the period, do_time fills the time bar and
     * standard holds the medicine list as JSON; all are null when adding a plan.
     */
    private String type;
    private String do_cycle;
    private String do_time;
    private String standard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_medicine_time);
        ButterKnife.bind(this);
        initView();
        setKeyHint();
        // getArguments must run before the two setters below, which branch on id and read the
        // other extras; called later, every launch would be treated as a new plan.
        getArguments();
        setMedicineEditBar();
        setMedicineTimeBar();
    }

    private void getArguments() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
        do_cycle = intent.getStringExtra("do_cycle");
        do_time = intent.getStringExtra("do_time");
        standard = intent.getStringExtra("standard");
    }

    private void initView() {
        // 设置标题栏
        ivLeft.setVisibility(View.VISIBLE);
        tvCenter.setText(R.string.addMedicineBox);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.save);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSet();
            }
        });
    }

    private void setMedicineEditBar() {
        mMedicineEditList = new ArrayList<>();
        // Add mode starts with one blank row; edit mode parses standard into the same
        // UploadMedicineBox shape that getJsonMedicine writes, so a saved list loads back into
        // this screen.
        if (TextUtils.isEmpty(id)) {
            MedicineBoxEditBean medicineBoxInfo = new MedicineBoxEditBean();
            mMedicineEditList.add(medicineBoxInfo);
        }else {
            UploadMedicineBox uploadMedicineBox=GsonUtil.getInstance().fromJson(standard,UploadMedicineBox.class);
            mMedicineEditList.addAll(uploadMedicineBox.getStandard());
        }
        addMedicineAdapter = new AddMedicineAdapter(mMedicineEditList, this, getMedicineKeywordList());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(addMedicineAdapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void setMedicineTimeBar() {
        if(!TextUtils.isEmpty(id)){
            assert do_time != null;
            selectMedicineTimeBar.addButtonView(do_time);
            // Edit mode needs a type extra, because a switch on a null String throws
            // NullPointerException; types "0" and "1" both select the daily button.
            switch (type){
                case "0":
                case "1":
                    setDay();
                    break;
                case "2":
                    setWeek();
                    // setWeek marks the weekly period first, then the saved weekday selection is
                    // restored from do_cycle.
                    chooseWeekView.setSelectedButton(do_cycle);
                    break;
                case "3":
                    // showWheel is called for its side effects, which in edit mode copy do_cycle
                    // into intervalDay and the label and mark the interval period; its dialog is
                    // closed straight away.
                    AlertDialog dialog=showWheel();
                    dialog.dismiss();
                    break;
            }
        }

    }

    @NonNull
    private ArrayList<String> getMedicineKeywordList() {
        // Reads every stored MedicineNameInfo row through LitePal; the null check lets the loop
        // run over an empty list, and the collected names go to the adapter.
        List<MedicineNameInfo> nameInfoList = DataSupport.findAll(MedicineNameInfo.class);
        if (nameInfoList == null) {
            nameInfoList = new ArrayList<>();
        }
        ArrayList<String> medicineNameList = new ArrayList<>();
        for (MedicineNameInfo medicineNameInfo : nameInfoList) {
            medicineNameList.add(medicineNameInfo.name);
        }
        return medicineNameList;
    }

    /**
     * 隐藏输入法
     */
    private void setKeyHint() {
        // Touching the scroll area hides the soft keyboard; returning false leaves the touch
        // unconsumed so scrolling still works.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIutil.hintKey(AddMedicineTimeActivity.this);
                return false;
            }
        });
    }

    @OnClick({R.id.add_medicine_item, R.id.add_medicine_day, R.id.add_medicine_week, R.id.add_medicine_apart})
    public void onClick(View view) {
        switch (view.getId()) {
            /**
             * 点击添加药品
             */
            case R.id.add_medicine_item:
                addMedicineAdapter.notifyItemInserted();
                break;
            /**
             * 每天
             */
            case R.id.add_medicine_day:
                setDay();
                break;
            /**
             * 每周
             */
            case R.id.add_medicine_week:
                setWeek();
                break;
            /**
             * 每隔几天
             */
            case R.id.add_medicine_apart:
                showWheel();
                break;
        }
    }

    /**
     * 保存设置
     */
    private void saveSet() {
        // Only the last row is checked for an empty name or dosage; with three rows, only index 2
        // is tested.
        MedicineBoxEditBean medicineBoxEditBean = mMedicineEditList.get(mMedicineEditList.size() - 1);
        if (TextUtils.isEmpty(medicineBoxEditBean.getMedicineName()) || TextUtils.isEmpty(medicineBoxEditBean.getMedicineDosage())) {
            UIutil.showToast(this, R.string.medicineNmae_dosage_null);
            return;
        }

        // The daily branch of getDoCycle always yields "1", so this check can only stop a weekly
        // plan with an empty weekday selection or an interval plan whose value is empty.
        if (TextUtils.isEmpty(getDoCycle())) {
            UIutil.showToast(this, "周期不能为空!");
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        String url;
        // A present id both adds the id parameter and picks the edit endpoint instead of the add
        // endpoint.
        if (!TextUtils.isEmpty(id)) {
            hashMap.put("id", id);
            url = UrlGlobal.EDIT_MEDICINE;
        } else {
            url = UrlGlobal.ADD_MEDICINE_PLAN;
        }
        hashMap.put("sign", MD5Util.MD5(GetTime.getTimestamp()));
        // uid and token fall back to empty strings when they are not stored.
        hashMap.put("uid", PrefUtils.getString(this, "uid", ""));
        hashMap.put("token", PrefUtils.getString(this, "token", ""));
        //药品名
        hashMap.put("title", getMedicineNameMerge());
        //jsonStr
        hashMap.put("standard", getJsonMedicine());
        //服药时间
        hashMap.put("do_time", selectMedicineTimeBar.getTimeArray());
        //服药周期
        hashMap.put("do_cycle", getDoCycle());
        //类型(0天 1日 2周 3隔天)
        hashMap.put("type", String.valueOf(selectPeriod));
        // The refresh indicator stays on during the request and is turned off in both callbacks.
        refreshLayout.setRefreshing(true);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);
        postFormBuilder.
                params(hashMap).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                refreshLayout.setRefreshing(false);
                UIutil.showToast(AddMedicineTimeActivity.this, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                BaseBean baseBean = GsonUtil.getInstance().fromJson(response, BaseBean.class);
                // Code 0 is success; any other code only shows the server's message and keeps the
                // screen open.
                if (baseBean.code == 0) {
                    UIutil.showToast(AddMedicineTimeActivity.this, baseBean.msg);
                    EventBus.getDefault().post("updateBox");
                    // The callback's int id parameter shadows the field, so the field is read
                    // through the outer instance; a new plan takes its alarm id from the server
                    // reply, an edited one keeps its own.
                    if(TextUtils.isEmpty(AddMedicineTimeActivity.this.id)){
                        //添加闹铃
                        AlarmStateManager.getInstance().setStartAlarm(AddMedicineTimeActivity.this,baseBean.id,String.valueOf(selectPeriod),getDoCycle(), selectMedicineTimeBar.getTimeArray() );
                    }else {
                        AlarmStateManager.getInstance().setStartAlarm(AddMedicineTimeActivity.this,AddMedicineTimeActivity.this.id,String.valueOf(selectPeriod),getDoCycle(), selectMedicineTimeBar.getTimeArray() );
                    }
                    finish();
                } else {
                    UIutil.showToast(AddMedicineTimeActivity.this, baseBean.msg);
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 获取服药周期
     */
    private String getDoCycle() {
        String selectDo_Cycle;
        // selectPeriod is still 0 when no period button was pressed, and that case is treated as
        // daily; weekly returns the ChooseWeekView selection, and an interval of 3 days returns
        // "3".
        if(selectPeriod == EVERY_DAY||selectPeriod==0){
            selectDo_Cycle="1";
        }else if (selectPeriod == EVERY_WEEK) {
            selectDo_Cycle = chooseWeekView.getSelectedWeek();
        } else  {
            selectDo_Cycle = String.valueOf(intervalDay);
        }
        return selectDo_Cycle;
    }

    /**
     * 合并显示药品名，以、分隔
     */
    private String getMedicineNameMerge() {
        // Each name is prefixed with "、" and the first character is removed afterwards: names A
        // and B give "、A、B", then "A、B"; an empty list gives an empty string because delete clamps
        // its end.
        StringBuilder medicineNameMerge = new StringBuilder();
        for (MedicineBoxEditBean medicineBoxEditBean : mMedicineEditList) {
            String medicineName = medicineBoxEditBean.getMedicineName();
            medicineNameMerge.append("、").append(medicineName);
        }
        medicineNameMerge.delete(0, 1);
        return medicineNameMerge.toString();
    }

    /**
     * 获取提交对应的JSON串
     */
    private String getJsonMedicine() {
        // Wraps the whole list in UploadMedicineBox and serializes it with Gson, the same form
        // parsed from the standard extra in edit mode.
        UploadMedicineBox uploadMedicineBox = new UploadMedicineBox();
        uploadMedicineBox.setStandard(mMedicineEditList);
        return GsonUtil.getInstance().toJson(uploadMedicineBox);
    }

    /**
     * 显示间隔天数弹窗
     *
     */
    private AlertDialog showWheel() {
        View wheelView = getLayoutInflater().inflate(R.layout.interval_wheel, null);
        ViewUtil view=new ViewUtil(wheelView);
        final WheelIntervalPicker wheelNumber = (WheelIntervalPicker) view.findViewById(R.id.wheel_time);
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        builder.setView(wheelView);
        // For an edited interval plan, each opening resets intervalDay and the label to the saved
        // do_cycle, replacing a value confirmed earlier on this screen.
        if(!TextUtils.isEmpty(id)){
           if( type.equals("3")){
               intervalDay= do_cycle;
               addMedicineApartTv.setText(Html.fromHtml("每隔<font color = red>" + do_cycle + "</font>天"));
           }
        }
        builder.show();
        view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        // Confirm copies the wheel's number into intervalDay and the highlighted label; the delete
        // button only closes the dialog.
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intervalDay = String.valueOf(wheelNumber.getNumber());
                addMedicineApartTv.setText(Html.fromHtml("每隔<font color = red>" + intervalDay+ "</font>天"));
                builder.dismiss();
            }
        });
        // These updates run as soon as the dialog opens, so the interval period stays selected
        // even if the dialog is closed without confirming.
        addMedicineApartDat.setBackgroundResource(R.drawable.shape_yellow_ok);
        addMedicineWeekDat.setBackgroundResource(R.drawable.shape_graw_ok);
        addMedicineDayDat.setBackgroundResource(R.drawable.shape_graw_ok);
        chooseWeekView.setVisibility(View.GONE);
        selectPeriod = EVERY_INTERVAL;
        // The dialog is returned so setMedicineTimeBar can close it at once.
        return builder;
    }

    private void setWeek() {
        addMedicineWeekDat.setBackgroundResource(R.drawable.shape_yellow_ok);
        addMedicineDayDat.setBackgroundResource(R.drawable.shape_graw_ok);
        addMedicineApartDat.setBackgroundResource(R.drawable.shape_graw_ok);
        // A repeated tap on the weekly button toggles the weekday picker's visibility while
        // selectPeriod stays weekly.
        if (chooseWeekView.getVisibility()==View.VISIBLE) {
            chooseWeekView.setVisibility(View.GONE);
        } else {
            chooseWeekView.setVisibility(View.VISIBLE);
        }
        selectPeriod = EVERY_WEEK;
    }

    private void setDay() {
        addMedicineDayDat.setBackgroundResource(R.drawable.shape_yellow_ok);
        addMedicineWeekDat.setBackgroundResource(R.drawable.shape_graw_ok);
        addMedicineApartDat.setBackgroundResource(R.drawable.shape_graw_ok);
        // Hides the weekday picker and sets selectPeriod to 1, which getDoCycle turns into the
        // cycle "1".
        chooseWeekView.setVisibility(View.GONE);
        selectPeriod = EVERY_DAY;
    }
}
