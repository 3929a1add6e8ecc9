/*
 * Shows and edits the signed-in user's profile, then posts it to the server. At start the first
 * stored UserInfo row is loaded, its fields are copied into the shared working object from
 * MeDataUserInfo, and the text views are filled; UserInfo events posted later on EventBus refill
 * the views. Pickers write straight into the working object, while the other fields open
 * MeDataInputActivity with a "flag" extra. Saving sends every non-empty field plus uid, token and
 * a sign; leaving compares the working object with the stored row and offers to save when they
 * differ.
 */
package com.norderia.qmpatient.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aigestudio.wheelpicker.widgets.WheelAreaPicker;
import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.HomeActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.MeDataUserInfo;
import com.norderia.qmpatient.model.bean.BaseBean;
import com.norderia.qmpatient.model.db.UserInfo;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.PrefUtils;
import com.norderia.qmpatient.utils.UIutil;
import com.norderia.qmpatient.utils.ViewUtil;
import com.norderia.qmpatient.view.fragment.medata.MeDataInputActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class MeDataActivity extends BaseActivity {

    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.icon_iv)
    ImageView iconIv;
    @BindView(R.id.nickName_tv)
    TextView nickNameTv;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.sex_tv)
    TextView sexTv;
    @BindView(R.id.age_tv)
    TextView ageTv;
    @BindView(R.id.city_tv)
    TextView cityTv;
    @BindView(R.id.idCard_tv)
    TextView idCardTv;
    @BindView(R.id.relation_tv)
    TextView relationTv;
    @BindView(R.id.vis_tv)
    TextView visTv;
    @BindView(R.id.bnt)
    Button bnt;
    /**
     * Request code for the avatar screen; onActivityResult only acts on results that carry this
     * code.
     */
    public static final int REQUEST_CODE = 100;
    private String uid;
    private String token;
    /**
     * Request parameters, reused by every save and cleared at the start of setFinish.
     */
    private HashMap<String, String> mHashMap = new HashMap<>();
    /**
     * Working copy that the pickers edit and setFinish sends; it comes from
     * MeDataUserInfo.getInstance() and is set to null in onDestroy.
     */
    private UserInfo userInfo = MeDataUserInfo.getInstance();
    /**
     * Stored row as loaded at start, never edited here; compareUserInfo checks the working copy
     * against it to decide whether leaving needs a save prompt.
     */
    private UserInfo userInfoDB;

    /**
     * 用于选择MeDataInputActivity显示内容
     */
    public static final int INPUT_FLAG_NICKNAME = 1;
    public static final int INPUT_FLAG_NAME = 2;
    public static final int INPUT_FLAG_IDCARD = 3;
    /**
     * 用于选择MeDataInputActivity显示内容
     */
    public static final int CHECK_FLAG_SEX = 4;
    public static final int CHECK_FLAG_RELATION = 5;
    public static final int CHECK_FLAG_ATTENTION = 6;
    /**
     * Like the other flags, these travel as the "flag" extra; onClick pairs each clickable row of
     * the layout with one of them.
     */
    public static final int CHECK_FLAG_ISVIS = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_data);
        // Views must be bound before anything below touches them, and registration comes before
        // initData so the activity is already subscribed when it fills the views.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    private void initView() {
        // ivLeft and tvCenter are not bound in this class, so they come from BaseActivity; the
        // left icon goes through the same unsaved-changes check as the back key.
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compareUserInfo(userInfo, userInfoDB);
            }
        });
        tvCenter.setText(R.string.me_information);
    }

    private void initData() {
        // Both default to "" when absent, and setFinish sends them as they are.
        uid = PrefUtils.getString(this, "uid", "");
        token = PrefUtils.getString(this, "token", "");
        getUserInfoFromDB();
    }

    private void getUserInfoFromDB() {
        // findFirst gives null when the table is empty; an empty UserInfo takes its place so the
        // copy and display steps below need no null checks.
        userInfoDB = DataSupport.findFirst(UserInfo.class);
        if (userInfoDB == null) {
            userInfoDB = new UserInfo();
        }
        // The copy must happen before any editing, because compareUserInfo later treats every
        // difference from userInfoDB as an unsaved change.
        setUserInfoValue();
        if (!TextUtils.isEmpty(userInfoDB.getAvatar())) {
            Glide.with(this).load(userInfoDB.getAvatar()).diskCacheStrategy(DiskCacheStrategy.RESULT).skipMemoryCache(false).into(iconIv);
        }
        tvPhone.setText(userInfoDB.getMobile());
        // Fields that are empty leave the layout's own text in place.
        loadMeData(userInfoDB);
    }

    /**
     * Copies field by field instead of sharing the object, so edits to userInfo leave userInfoDB
     * untouched. Avatar and mobile are not copied; they are shown straight from userInfoDB.
     */
    private void setUserInfoValue() {
        /**
         * 复制数据库中的值到userInfo
         */
        userInfo.setNickname(userInfoDB.getNickname());
        userInfo.setUser_name(userInfoDB.getUser_name());
        userInfo.setBirth_date(userInfoDB.getBirth_date());
        userInfo.setSex(userInfoDB.getSex());
        userInfo.setAge(userInfoDB.getAge());
        userInfo.setProvince(userInfoDB.getProvince());
        userInfo.setCity(userInfoDB.getCity());
        userInfo.setIcd(userInfoDB.getIcd());
        userInfo.setRelation(userInfoDB.getRelation());
        userInfo.setIf_vis(userInfoDB.getIf_vis());
        userInfo.setSick_concerned(userInfoDB.getSick_concerned());
    }

    @OnClick({R.id.icon_iv, R.id.nickName_ll, R.id.name_ll, R.id.sex_ll, R.id.age_ll, R.id.city_ll, R.id.idCard_ll, R.id.relation_ll, R.id.isVis_ll, R.id.attention_disease, R.id.bnt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_iv:
                // The chosen image comes back through onActivityResult as the "icon" extra.
                startActivityForResult(new Intent(this, BigIconViewActivity.class), REQUEST_CODE);
                break;
            case R.id.nickName_ll:
                startActivity(new Intent(this, MeDataInputActivity.class).putExtra("flag", INPUT_FLAG_NICKNAME));
                break;
            case R.id.name_ll:
                startActivity(new Intent(this, MeDataInputActivity.class).putExtra("flag", INPUT_FLAG_NAME));
                break;
            case R.id.sex_ll:
                startActivity(new Intent(this, MeDataInputActivity.class).putExtra("flag", CHECK_FLAG_SEX));
                break;
            case R.id.age_ll:
                openDatePicker();
                break;
            case R.id.city_ll:
                openAddress();
                break;
            case R.id.idCard_ll:
                startActivity(new Intent(this, MeDataInputActivity.class).putExtra("flag", INPUT_FLAG_IDCARD));
                break;
            case R.id.relation_ll:
                startActivity(new Intent(this, MeDataInputActivity.class).putExtra("flag", CHECK_FLAG_RELATION));
                break;
            case R.id.isVis_ll:
                startActivity(new Intent(this, MeDataInputActivity.class).putExtra("flag", CHECK_FLAG_ISVIS));
                break;
            case R.id.attention_disease:
                Intent intent = new Intent(this, MeDataInputActivity.class);
                intent.putExtra("flag", CHECK_FLAG_ATTENTION);
                startActivity(intent);
                break;
            case R.id.bnt:
                // Sends the working copy at once, whether or not it differs from the stored row.
                setFinish(userInfo);
                break;
        }
    }

    /**
     * 底部弹框选择地址
     */
    private void openAddress() {
        View view = View.inflate(this, R.layout.edit_changeaddress_pop_layout, null);
        ViewUtil viewUtil = new ViewUtil(view);
        final WheelAreaPicker wheelAreaPicker = (WheelAreaPicker) viewUtil.findViewById(R.id.WheelAreaPicker);
        final AlertDialog dialog = UIutil.showBottomDialog(this, view);
        // Only the cancel or confirm buttons close the sheet; a touch outside it does nothing.
        dialog.setCanceledOnTouchOutside(false);
        viewUtil.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        viewUtil.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Province and city are joined with one space, the same format loadMeData uses.
                cityTv.setText(wheelAreaPicker.getProvince() + " " + wheelAreaPicker.getCity());
                userInfo.setProvince(wheelAreaPicker.getProvince());
                userInfo.setCity(wheelAreaPicker.getCity());
                dialog.dismiss();
            }
        });
    }

    /**
     * 底部弹框选择年龄
     */
    private void openDatePicker() {
        Calendar c = Calendar.getInstance();
        final int currentYear = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to give the 1-based month passed to the
        // picker here and below.
        final int currentMonth = c.get(Calendar.MONTH) + 1;
        final int currentDay = c.get(Calendar.DATE);
        View wheelView = getLayoutInflater().inflate(R.layout.wheel_rl, null);
        final AlertDialog dialog = UIutil.showBottomDialog(this, wheelView);
        dialog.setCanceledOnTouchOutside(false);
        ViewUtil viewUtil = new ViewUtil(wheelView);
        final WheelDatePicker wheelDatePicker = (WheelDatePicker) viewUtil.findViewById(R.id.MeDatePicker);
        wheelDatePicker.setSelectedItemTextColor(Color.BLACK);
        wheelDatePicker.setVisibleItemCount(5);
        // Caps the picker at today's date.
        wheelDatePicker.setMaxValue(currentYear, currentMonth, currentDay);
        if (!TextUtils.isEmpty(userInfo.getBirth_date())) {
            // birth_date holds whole seconds as a decimal string, so it is multiplied by 1000 for
            // milliseconds; "86400" becomes 86400000.
            c.setTimeInMillis(Long.parseLong(userInfo.getBirth_date()) * 1000);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH) + 1;
            int date = c.get(Calendar.DATE);
            wheelDatePicker.setYearAndMonth(year, month, date);
        } else {
            // With no stored birth date the wheel opens on today.
            wheelDatePicker.setYearAndMonth(currentYear, currentMonth, currentDay);
        }
        viewUtil.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        viewUtil.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date = wheelDatePicker.getCurrentDate();
                if (date != null) {
                    // Date.getYear() returns the year minus 1900, so adding 1900 back gives the
                    // calendar year and age is current year minus birth year; a birth year 30
                    // years back gives 30 whether or not the birthday has come yet.
                    int age = currentYear - date.getYear() - 1900;
                    ageTv.setText(age + "");
                    // Stored back in seconds, the same unit read in when the picker opened.
                    long Timestamp = date.getTime() / 1000;
                    userInfo.setAge(age + "");
                    userInfo.setBirth_date(Timestamp + "");
                }
                // A null date closes the sheet without changing anything.
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs on the main thread because it writes to views. It only refreshes the display; the
     * posted object is not copied into userInfo or userInfoDB.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserInfo userInfo) {
        loadMeData(userInfo);
    }

    private void loadMeData(UserInfo userInfo) {
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            nickNameTv.setText(userInfo.getNickname());
        }
        if (!TextUtils.isEmpty(userInfo.getUser_name())) {
            nameTv.setText(userInfo.getUser_name());
        }
        if (!TextUtils.isEmpty(userInfo.getSex())) {
            // "0" shows the boy label; any other non-empty value shows girl.
            if (userInfo.getSex().equals("0")) {
                sexTv.setText(R.string.boy);
            } else {
                sexTv.setText(R.string.girl);
            }
        }
        if (!TextUtils.isEmpty(userInfo.getAge())) {
            ageTv.setText(userInfo.getAge());
        }
        if (!TextUtils.isEmpty(userInfo.getProvince()) && !TextUtils.isEmpty(userInfo.getCity())) {
            cityTv.setText(userInfo.getProvince() + " " + userInfo.getCity());
        }
        if (!TextUtils.isEmpty(userInfo.getIcd())) {
            // The id number is shown in three groups split by spaces: the first 6 characters, the
            // middle, and the last 4. An 18-character value splits into 6, 8 and 4.
            int length = userInfo.getIcd().length();
            String string1 = userInfo.getIcd().substring(0, 6);
            String string2 = userInfo.getIcd().substring(6, length - 4);
            String string3 = userInfo.getIcd().substring(length - 4, length);
            StringBuilder stringBuilder = new StringBuilder(string1);
            stringBuilder.append(" " + string2 + " " + string3);
            idCardTv.setText(stringBuilder);
        }
        if (!TextUtils.isEmpty(userInfo.getRelation())) {
            // "0" shows me, "1" my friend, and any other non-empty value the else label.
            if (userInfo.getRelation().equals("0")) {
                relationTv.setText(R.string.me);
            } else {
                if (userInfo.getRelation().equals("1")) {
                    relationTv.setText(R.string.my_friend);
                } else {
                    relationTv.setText(R.string.else_);
                }
            }
        }
        if (!TextUtils.isEmpty(userInfo.getIf_vis())) {
            // "0" shows the no-visit label; any other non-empty value shows yes.
            if (userInfo.getIf_vis().equals("0")) {
                visTv.setText(R.string.no_vis);
            } else {
                visTv.setText(R.string.yes_vis);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering further UserInfo events to this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        userInfo = null;
    }

    /**
     * Empty fields are left out of the request, except province and city. mHashMap is cleared
     * first, so keys put by an earlier attempt are not sent again.
     */
    private void setFinish(UserInfo userInfo) {
        mHashMap.clear();
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            mHashMap.put("nickname", userInfo.getNickname());
        }
        if (!TextUtils.isEmpty(userInfo.getUser_name())) {
            mHashMap.put("user_name", userInfo.getUser_name());
        }
        if (!TextUtils.isEmpty(userInfo.getSex())) {
            mHashMap.put("sex", userInfo.getSex());
        }
        if (!TextUtils.isEmpty(userInfo.getAge())) {
            mHashMap.put("age", userInfo.getAge());
        }
        if (!TextUtils.isEmpty(userInfo.getBirth_date())) {
            mHashMap.put("birth_date", userInfo.getBirth_date());
        }
        if (!TextUtils.isEmpty(userInfo.getSick_concerned())) {
            mHashMap.put("sick_concerned", userInfo.getSick_concerned());
        }
        // Whether a location is sent depends on the city alone; when a city is set, the province
        // goes with it even if it is empty.
        if (!TextUtils.isEmpty(userInfo.getCity())) {
            mHashMap.put("province", userInfo.getProvince());
            mHashMap.put("city", userInfo.getCity());
        } else {
            // With no city, this fixed default pair is sent instead.
            mHashMap.put("province", "陕西");
            mHashMap.put("city", "西安");
        }
        if (!TextUtils.isEmpty(userInfo.getIcd())) {
            mHashMap.put("icd", userInfo.getIcd());
        }
        if (!TextUtils.isEmpty(userInfo.getRelation())) {
            mHashMap.put("relation", userInfo.getRelation());
        }
        if (!TextUtils.isEmpty(userInfo.getIf_vis())) {
            mHashMap.put("if_vis", userInfo.getIf_vis());
        }
        mHashMap.put("uid", uid);
        mHashMap.put("token", token);
        // The sign is an MD5 of the current timestamp from GetTime, not of the parameters.
        mHashMap.put("sign", MD5Util.MD5(GetTime.getTimestamp()));
        httpPost(mHashMap);
    }

    private void httpPost(HashMap<String, String> mHashMap) {
        // The spinner stays on until one of the two callbacks turns it off.
        refreshLayout.setRefreshing(true);
        OkHttpUtils.post().url(UrlGlobal.SAVE_USER).params(mHashMap).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                refreshLayout.setRefreshing(false);
                Toast.makeText(MeDataActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                refreshLayout.setRefreshing(false);
                BaseBean baseBean = GsonUtil.getInstance().fromJson(response, BaseBean.class);
                // Only code 0 counts as saved; any other code shows the server's msg.
                if (baseBean.code == 0) {
                    // LitePal's update writes the shared object's fields into the stored UserInfo
                    // row whose id is 1.
                    MeDataUserInfo.getInstance().update(1L); // onDestroy may have cleared userInfo by now
                    // Subscribers listening for the "userInfoSave" string learn that a save
                    // finished.
                    EventBus.getDefault().post("userInfoSave");
                    UIutil.showToast(getApplicationContext(), getString(R.string.save_success));
                    // This activity is not finished here; HomeActivity is opened on top of it.
                    startActivity(new Intent(MeDataActivity.this, HomeActivity.class));
                } else {
                    Toast.makeText(MeDataActivity.this, baseBean.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests, or from a cancelled avatar screen, are ignored. Only the
        // displayed image changes; nothing here touches userInfo or userInfoDB, so the new icon
        // alone does not change the outcome of compareUserInfo.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            String icon = data.getStringExtra("icon");
            Glide.with(this).load(icon).into(iconIv);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the screen directly; it always goes
        // through the compare step.
        compareUserInfo(userInfo, userInfoDB);
    }

    private void compareUserInfo(UserInfo userInfo, UserInfo userInfoDB) {
        // The decision rests on UserInfo.equals: when it reports the two equal the screen closes,
        // otherwise the user is asked whether to save.
        boolean equals = userInfoDB.equals(userInfo);
        if (equals) {
            finish();
        } else {
            finishedSave();
        }
    }

    /**
     * 退出数据未保存弹框
     */
    private void finishedSave() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = getLayoutInflater().inflate(R.layout.hint_dialog, null);
        ViewUtil viewUtil = new ViewUtil(view);
        viewUtil.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm sends the save request but leaves the dialog open; on success the
                // response handler opens HomeActivity.
                setFinish(userInfo);
            }
        });
        viewUtil.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel drops the edits, but finish still refuses to close while the nickname is
                // empty.
                finish();
            }
        });
        // show() comes before setContentView, so the custom view replaces the content the dialog
        // installs when it is first shown; the width is set afterwards on the same shown window.
        dialog.show();
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        int displayWidth = UIutil.getDisplayWidth(this);
        // The width is 70% of the display; on a 1080-pixel-wide screen that is 756 pixels.
        attributes.width = (int) (displayWidth * 0.7f);
        window.setAttributes(attributes);
    }

    @Override
    public void finish() {
        // Every exit path ends here, so an empty nickname keeps the screen open with a toast, even
        // after the user chose to drop changes.
        if (TextUtils.isEmpty(userInfo.getNickname())) {
            Toast.makeText(this, "昵称不能为空!", Toast.LENGTH_SHORT).show();
            return;
        }
        super.finish();
    }

}
