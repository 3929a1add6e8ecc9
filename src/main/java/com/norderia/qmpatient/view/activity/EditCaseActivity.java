/*
 * Shows a form of check items for one patient record, fetched from the server, and submits the
 * filled values either as a new record or as an edit of an existing one. onCreate reads the stored
 * uid and token and the intent extras, then initData requests the item list and builds one row per
 * item into editcaseLl, keeping each value view in textViews in the same order as data. Items
 * whose demo holds at least two comma-separated options become tap-to-pick rows backed by a wheel
 * dialog, and the rest become text inputs. The finish button collects all values into map, and the
 * caseDataInfoBean extra chooses postEdit over postSave.
 */
package com.norderia.qmpatient.view.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aigestudio.wheelpicker.WheelPicker;
import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.BaseBean;
import com.norderia.qmpatient.model.bean.CaseDataDetailBean;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.PrefUtils;
import com.norderia.qmpatient.utils.UIutil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class EditCaseActivity extends BaseActivity {

    @BindView(R.id.editcase_date_tv)
    TextView editcaseDateTv;
    @BindView(R.id.editcase_time_tv)
    TextView editcaseTimeTv;
    @BindView(R.id.editcase_ll)
    LinearLayout editcaseLl;
    /**
     * Request parameters shared by the finish handler, postSave and postEdit; it is filled on each
     * finish tap and never cleared, so keys from an earlier tap stay until overwritten.
     */
    private HashMap<String, String> map = new HashMap<>();
    private String uid, token, sick_id,sick_name,bl_id;
    private Calendar calendar;
    /**
     * True while a save or edit request is in flight; it is set before posting and reset in both
     * callbacks of postSave and postEdit, so a second tap cannot send a second request.
     */
    private boolean isUpdata;
    /**
     * Check item definitions from the server; index i here matches index i of textViews, because
     * initData adds both in the same loop.
     */
    private List<CaseDataDetailBean.DataBean> data;
    /**
     * Value views of the rows, either a picker TextView or an EditText, read back by index when
     * submitting.
     */
    private ArrayList<? super View> textViews = new ArrayList<>();
    /**
     * Existing values passed in by the caller when editing; when non-null, initData fills row i
     * from entry i and submit goes through postEdit with bl_id.
     */
    private ArrayList<String> caseDataInfoBean;
    /**
     * Holds the wheel's current choice between scrolling and confirming; one buffer serves every
     * wheel dialog and is reset each time one opens.
     */
    private StringBuilder stringBuilder=new StringBuilder();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_case);
        ButterKnife.bind(this);
        // The spinner stays on until the initData callback turns it off.
        refreshLayout.setRefreshing(true);
        calendar = Calendar.getInstance();
        // getShare must run before initView and initData, which read sick_name, uid, token and
        // sick_id.
        getShare();
        initView();
        initData();
    }

    private void initView() {
        tvCenter.setText(sick_name);
        ivLeft.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.finish);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Starts both fields at the current date and time; the minute is not zero-padded here, so
        // five past nine shows as 9:5.
        editcaseDateTv.setText(year + "年" + month + "月" + day + "日");
        editcaseTimeTv.setText(hour + ":" + minute);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //非空判断
                if(data==null||data.size()==0){
                    // data stays null until the initData response arrives, so a tap before loading
                    // does nothing.
                    return;
                }

                map.put("uid", uid);
                map.put("token", token);
                // The sign is an MD5 of the current timestamp from GetTime, recomputed on each
                // tap.
                map.put("sign", MD5Util.MD5(GetTime.getTimestamp()));
                map.put("sick_id", sick_id);
                String dateText = editcaseDateTv.getText().toString().trim();
                String timeText = editcaseTimeTv.getText().toString().trim();
                // The two texts are joined with no separator, giving the 年月日 date followed by
                // hour:minute, which matches the pattern below.
                String time = dateText + timeText;
                final SimpleDateFormat sdr = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
                try {
                    // getTime gives epoch milliseconds, and keeping the first ten digits turns
                    // them into seconds, e.g. 1234567890123 becomes 1234567890. If parsing fails,
                    // the time key keeps its earlier value or stays absent, and submission goes
                    // on.
                    final String stf = String.valueOf(sdr.parse(time).getTime()).substring(0,10);
                    map.put("time", stf);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Each child index is used to read both the value view in textViews and the item
                // in data at the same position.
                int childCount = editcaseLl.getChildCount();
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < childCount; i++) {
                    String value = ((TextView) textViews.get(i)).getText().toString();
                    // Any empty value stops the whole submit with a toast; values already put into
                    // map for earlier rows remain there.
                    if (TextUtils.isEmpty(value)){
                        Toast.makeText(EditCaseActivity.this,"不能有空",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Each item adds field_cn:value, plus :red when it is abnormal, and items are
                    // comma-joined; e.g. WBC with value 12 and demo 4-10 gives WBC:12:red.
                    stringBuffer.append(data.get(i).field_cn).append(":").append(value);
                    // Option items, those with at least two comma-separated choices, are flagged
                    // unless the chosen value is 阴性.
                    if (data.get(i).demo.split(",").length >= 2) {
                        if (!value.equals("阴性")) {
                            stringBuffer.append(":").append("red");
                        }
                    } else {
                        // Otherwise demo is read as a min-max range split on '-', and the value is
                        // flagged when it falls outside it; a demo without '-' adds no flag.
                        String[] stringValue = data.get(i).demo.split("-");
                        if (stringValue.length >= 2) {
                            double minStringValue = Double.parseDouble(stringValue[0]);
                            double maxStringValue = Double.parseDouble(stringValue[1]);
                            double v = Double.parseDouble(value);
                            if (v < minStringValue || v > maxStringValue) {
                                stringBuffer.append(":").append("red");
                            }
                        }
                    }

                    // No comma follows the last item.
                    if (i < childCount - 1) {
                        stringBuffer.append(",");
                    }
                    // Each value is also sent under its own field_en key, alongside the combined
                    // check_item string.
                    map.put(data.get(i).field_en, value);
                    Log.d("qmkj", data.get(i).field_en + "   " + value);
                }
                map.put("check_item", stringBuffer.toString());

                // Only one request runs at a time; taps while isUpdata is true just rebuild map.
                if (!isUpdata) {
                    isUpdata = true;
                    refreshLayout.setRefreshing(true);
                    // An existing record is changed by bl_id; otherwise a new one is added.
                    if (caseDataInfoBean!=null){
                        map.put("bl_id",bl_id);
                        postEdit();
                    }else {
                        postSave();
                    }
                }

            }
        });
    }

    /**
     * Posts map to ADD_CASE; code 0 broadcasts the "addCase" event and closes the screen, and any
     * other code shows a failure toast.
     */
    private void postSave() {
        Log.d("qmkj", "save");
        OkHttpUtils.post().url(UrlGlobal.ADD_CASE)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.setRefreshing(false);
                        isUpdata = false;
                        Toast.makeText(EditCaseActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt returns 0 when code is absent, which takes the success
                            // branch.
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                EventBus.getDefault().post("addCase");
                                Toast.makeText(EditCaseActivity.this, "添加成功!", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(EditCaseActivity.this, "添加失败!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reset after every response, including unparsable ones, so the user can
                        // submit again.
                        isUpdata = false;
                        refreshLayout.setRefreshing(false);
                    }
                });

    }

    /**
     * Same flow as postSave, but against CHANGE_USER_SICK with bl_id in map, and the reply is
     * parsed with Gson into BaseBean.
     */
    private void postEdit() {
        OkHttpUtils.post().url(UrlGlobal.CHANGE_USER_SICK)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.setRefreshing(false);
                        isUpdata = false;
                        Toast.makeText(EditCaseActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        Log.d("qmkj", String.valueOf(e.getMessage()));

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseBean baseBean = GsonUtil.getInstance().fromJson(response, BaseBean.class);
                        if (baseBean.code==0){
                            // Posts the same event string as adding, so listeners react the same
                            // way to both outcomes.
                            EventBus.getDefault().post("addCase");
                            Toast.makeText(EditCaseActivity.this, "修改成功!", Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            Toast.makeText(EditCaseActivity.this, "修改失败!", Toast.LENGTH_SHORT).show();
                        }
                        isUpdata = false;
                        refreshLayout.setRefreshing(false);
                    }
                });

    }

    /**
     * Opens a date or time picker for the tapped field; both start from calendar, which is
     * captured in onCreate and not changed by picks.
     */
    @OnClick({R.id.editcase_date_tv, R.id.editcase_time_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.editcase_date_tv:
                //自定义日期选择器
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, android.app.AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, hence +1; the text uses the same 年月日
                        // form the submit parser expects.
                        editcaseDateTv.setText(year + "年" + (month + 1) + "月" + dayOfMonth + "日");
                    }
                }, year, month, day);
                long timeInMillis = calendar.getTimeInMillis();
                // The latest selectable moment is the one captured in calendar at creation, so
                // later dates cannot be picked.
                datePickerDialog.getDatePicker().setMaxDate(timeInMillis);
                datePickerDialog.show();
                break;
            case R.id.editcase_time_tv:
                //自定义时间选择器
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                TimePickerDialog timePickerDialog = new TimePickerDialog(this, android.app.AlertDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Zero-pads both parts to two digits: 7 becomes "0" followed by "7",
                        // giving 07, while for 14 the leading 0 is replaced, giving 14.
                        StringBuffer hour=new StringBuffer("0");
                        StringBuffer minut=new StringBuffer("0");
                        if (hourOfDay<10){
                            hour.append(hourOfDay);
                        }else {
                            hour.replace(0,1,hourOfDay+"");
                        }
                        if (minute<10){
                            minut.append(minute);
                        }else{
                            minut.replace(0,1,minute+"");
                        }
                        editcaseTimeTv.setText(hour + ":" + minut);
                    }
                }, hour, minute, false);
                timePickerDialog.show();
                break;
        }
    }


    /**
     * Loads login values from preferences and the patient and record identifiers from the
     * launching intent; bl_id and caseDataInfoBean are used only on the edit path.
     */
    private void getShare() {
        uid = PrefUtils.getString(this, "uid", "");
        token = PrefUtils.getString(this, "token", "");
        sick_id = getIntent().getStringExtra("sick_id");
        sick_name = getIntent().getStringExtra("sick_name");
        bl_id = getIntent().getStringExtra("bl_id");
        caseDataInfoBean = getIntent().getStringArrayListExtra("caseDataInfoBean");
    }

    /**
     * Fetches the check items for sick_id and builds the form rows, growing textViews and
     * editcaseLl together as it walks data.
     */
    private void initData() {
        OkHttpUtils.post().url(UrlGlobal.GET_DOCTOR_CHECK_LIST)
                .addParams("uid", uid)
                .addParams("token", token)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .addParams("sick_id", sick_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.setRefreshing(false);
                        Toast.makeText(EditCaseActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CaseDataDetailBean caseDataDetail = GsonUtil.getInstance().fromJson(response, CaseDataDetailBean.class);
                        data = caseDataDetail.data;
                        // A nonzero code or an empty list leaves the form without rows.
                        if (caseDataDetail.code== 0 && data.size()!=0) {
                            for (int i = 0; i < data.size(); i++) {
                                final String[] demos = data.get(i).demo.split(",");
                                // Two or more options give a read-only row whose value is changed
                                // through the wheel; it starts with the first option or, when
                                // editing, the passed value at the same index.
                                if (demos.length >= 2) {//选项卡
                                    View textView = View.inflate(EditCaseActivity.this, R.layout.casedata_item_text, null);
                                    TextView name = (TextView) textView.findViewById(R.id.casedata_name);
                                    name.setText(data.get(i).field_cn);
                                    final TextView text = (TextView) textView.findViewById(R.id.casedata_value);
                                    textViews.add(text);
                                    if (caseDataInfoBean!=null){
                                        text.setText(caseDataInfoBean.get(i));
                                    }else {
                                        text.setText(demos[0]);
                                    }
                                    editcaseLl.addView(textView);
                                    textView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // demos is captured per row, so each listener opens
                                            // its own option list.
                                            setWheel(text, Arrays.asList(demos));
                                        }
                                    });
                                } else {//输入框
                                    // A demo without commas gives a free input; when adding, the
                                    // demo text, such as a range like 4-10, is shown as the hint
                                    // and is also what submit checks against.
                                    View editView = View.inflate(EditCaseActivity.this, R.layout.casedata_item_edit, null);
                                    TextView name = (TextView) editView.findViewById(R.id.casedata_name);
                                    EditText edit = (EditText) editView.findViewById(R.id.casedata_value);
                                    TextView unit = (TextView) editView.findViewById(R.id.unit);
                                    name.setText(data.get(i).field_cn);
                                    textViews.add(edit);
                                    if (caseDataInfoBean!=null){
                                        edit.setText(caseDataInfoBean.get(i));
                                    }else{
                                        edit.setHint(new SpannableString(data.get(i).demo));
                                    }
                                    unit.setText(data.get(i).unit);
                                    editcaseLl.addView(editView);
                                }
                            }
                        }
                        // Turned off whether or not any rows were built.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }


    /**
     * Shows a bottom dialog with a wheel of the given options and writes the confirmed choice into
     * textView; cancel leaves the text unchanged.
     */
    private void setWheel(final TextView textView, final List<String> mList) {
        final View wheelViewRl = View.inflate(this, R.layout.wheel_case, null);
        WheelPicker wheelView = (WheelPicker) wheelViewRl.findViewById(R.id.wheel);
        wheelView.setVisibleItemCount(3);
        wheelView.setSelectedItemTextColor(0xff1ed06d);
        wheelView.setIndicator(true);
        wheelView.setIndicatorColor(0xff1ed06d);
        wheelView.setData(mList);
        // The buffer is seeded with the wheel's starting item, so confirming without scrolling
        // still sets a value.
        stringBuilder.setLength(0);
        stringBuilder.append(mList.get(wheelView.getCurrentItemPosition()));
        wheelView.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int posisiton) {
                stringBuilder.setLength(0);
                stringBuilder.append(data);
            }
        });
        final AlertDialog dialog = UIutil.showBottomDialog(this, wheelViewRl);
        // Taps outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        wheelViewRl.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        wheelViewRl.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(stringBuilder);
                dialog.dismiss();
            }
        });
    }

}
