/*
 * Shows one doctor's profile, loaded by the doctor id passed in the launching Intent, and offers
 * chat, follow, share and report actions. onCreate reads that id plus the uid and token saved in
 * preferences, then starts the profile request. A successful response is kept in doctorInfoBean,
 * which the view-filling code and every later action read. The title-bar chat icon opens a popup
 * menu, built once in initView, but only after a successful load. Following toggles concern_code
 * locally once the server accepts it, then repaints the heart and posts "gz" on EventBus. Actions
 * that need a login send the user to LoginActivity and close this screen.
 */
package com.norderia.qmpatient.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.hyphenate.util.DensityUtil;
import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.BaseBean;
import com.norderia.qmpatient.model.bean.DoctorInfoBean;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.PrefUtils;
import com.norderia.qmpatient.utils.SendMsg;
import com.norderia.qmpatient.utils.UIutil;
import com.norderia.qmpatient.utils.ViewUtil;
import com.norderia.qmpatient.widget.FlowLayout;
import com.norderia.qmpatient.widget.IconFontTextView;
import com.norderia.qmpatient.widget.ShareView;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 医生详情
 */
public class DoctorInfoActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.doctor_name)
    TextView doctorName;
    @BindView(R.id.doctor_info)
    TextView doctorInfo;
    @BindView(R.id.doctor_icon)
    ImageView doctorIcon;
    @BindView(R.id.doctor_doc_tv)
    TextView doctorDocTv;

    @BindView(R.id.FlowLayout)
    FlowLayout FlowLayoutView;

    @BindView(R.id.activity_doctor_info)
    ScrollView activityDoctorInfo;

    @BindView(R.id.love)
    IconFontTextView love;
    /**
     * Star icon inside the popup menu; it is looked up in showPopupWindow, not bound by
     * ButterKnife, so it is null until initView has run.
     */
    private IconFontTextView star;
    @BindView(R.id.parent)
    RelativeLayout parent;
    /**
     * Measured pixel width of the popup content, used to shift the popup left when it drops down
     * under the title icon.
     */
    private int popWidth;
    private PopupWindow popupWindow;
    /**
     * Empty when the user is not logged in; the login checks test uid and token for that.
     */
    private String token;
    private String uid;
    /**
     * Doctor id from the launching Intent. It is sent with both the profile and the follow
     * requests and handed to the report screen.
     */
    private String did;
    /**
     * Stays null until the first profile response arrives; the title click handler checks this
     * before it shows the menu.
     */
    private DoctorInfoBean doctorInfoBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_info);
        ButterKnife.bind(this);
        Intent intent = getIntent();

        did = intent.getStringExtra("did");
        uid = PrefUtils.getString(this, "uid", "");
        token = PrefUtils.getString(this, "token", "");
        // The request is asynchronous, so initView runs before any response and the views it sets
        // up are ready when loadViewed fills them.
        getDataFormService();
        initView();
    }

    //从服务器获取数据
    private void getDataFormService() {
        refreshLayout.setRefreshing(true);
        // The sign parameter is the MD5 of the current timestamp; uid and token may be empty
        // strings for a guest.
        OkHttpUtils.post().url(UrlGlobal.GET_DOCTOR_INFO).addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .addParams("uid", uid).addParams("token", token).addParams("did", did).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                refreshLayout.setRefreshing(false);
                Toast.makeText(DoctorInfoActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // The response arrives after the request returns, possibly after the user has
                // left; the guard stops it from touching views of a destroyed activity.
                if (isDestroyed()) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                doctorInfoBean = GsonUtil.getInstance().fromJson(response, DoctorInfoBean.class);
                // A code of 0 means success. Any other code only shows the toast, and the content
                // stays in whatever visibility state the layout gives it.
                if (doctorInfoBean.code == 0) {
                    parent.setVisibility(View.VISIBLE);
                    loadViewed();
                } else {
                    Toast.makeText(DoctorInfoActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //加载view 在 onResponse（）调用
    private void loadViewed() {
        // Takes the fourth entry of thumb_avatar, so the list must hold at least four URLs.
        // setResource is overridden to wrap the center-cropped bitmap in a circular drawable
        // before display.
        Glide.with(this).load(doctorInfoBean.data.thumb_avatar.get(3)).asBitmap().error(R.drawable.photo_eree).centerCrop().into(new BitmapImageViewTarget(doctorIcon) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                doctorIcon.setImageDrawable(circularBitmapDrawable);
            }
        });
        doctorName.setText(doctorInfoBean.data.d_name);
        doctorDocTv.setText(doctorInfoBean.data.desc);
        doctorInfo.setText(doctorInfoBean.data.department + " | " + doctorInfoBean.data.job_title);
        List<DoctorInfoBean.DataBean.ProfessionalFieldBean> professional_field = doctorInfoBean.data.professional_field;
        StringBuffer speciality = new StringBuffer();
        // Each speciality becomes its own tag-styled TextView appended to the flow layout. A null
        // list simply adds no tags.
        if (professional_field != null) {
            for (DoctorInfoBean.DataBean.ProfessionalFieldBean professionalFieldBean : professional_field) {
                TextView textView = getTextView();
                textView.setText(professionalFieldBean.disease_name);
                FlowLayoutView.addView(textView);
                speciality.append(professionalFieldBean.disease_name).append(", ");
            }
        }
        // concern_code 1 means the user already follows this doctor, shown as a red filled heart;
        // any other value gives the grey outline.
        if (doctorInfoBean.concern_code == 1) {
            love.setText(R.string.icons_love_);
            love.setTextColor(Color.parseColor("#ff4949"));
        } else {
            love.setText(R.string.icons_love);
            love.setTextColor(Color.parseColor("#999999"));
        }
        activityDoctorInfo.setVisibility(View.VISIBLE);
    }

    @NonNull
    private TextView getTextView() {
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Left and top margins of 15dp and none on the right or bottom space the tags out as they
        // wrap in the flow layout.
        layoutParams.setMargins(DensityUtil.dip2px(getApplicationContext(), 15), DensityUtil.dip2px(getApplicationContext(), 15), DensityUtil.dip2px(getApplicationContext(), 0), DensityUtil.dip2px(getApplicationContext(), 0));
        textView.setLayoutParams(layoutParams);
        textView.setPadding(DensityUtil.dip2px(getApplicationContext(), 6), DensityUtil.dip2px(getApplicationContext(), 3), DensityUtil.dip2px(getApplicationContext(), 6), DensityUtil.dip2px(getApplicationContext(), 3));
        textView.setTextColor(Color.parseColor("#1ed06d"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setBackgroundResource(R.drawable.shape_label_bg);
        return textView;
    }

    private void initView() {
        tvCenter.setText(R.string.doctor_details);
        ivRightBig.setVisibility(View.VISIBLE);
        ivRightBig.setText(R.string.icons_chat);
        ivLeft.setVisibility(View.VISIBLE);
        showPopupWindow();
        //设置监听
        ivRightBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setStarState runs on every open, so the star always matches the current
                // concern_code.
                if (doctorInfoBean != null && doctorInfoBean.code == 0) {
                    //判断是否关注
                    setStarState();
                    // The x offset is 30dp minus the popup width, so the popup extends left from
                    // the anchor. For example, at density 3 with popWidth 300px, the offset is 90
                    // - 300 = -210px. The y offset is 20 raw pixels.
                    popupWindow.showAsDropDown(ivRightBig, DensityUtil.dip2px(DoctorInfoActivity.this, 30) - popWidth, 20);
                }
            }
        });
    }

    //分享转发
    private void shareDoctor() {
        ShareView shareView = new ShareView(this);
        // Uses the full avatar URL and the share link from the response, so this needs a loaded
        // doctorInfoBean.
        shareView.share(doctorInfoBean.data.avatar, doctorInfoBean.data.d_name, doctorInfoBean.data.desc, doctorInfoBean.url);
    }

    //展示pop window
    private void showPopupWindow() {
        // Inflated with a null parent, so the popup's own size arguments below decide its layout.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window, null);
        ViewUtil viewUtil = new ViewUtil(contentView);
        viewUtil.findViewById(R.id.pop_star).setOnClickListener(this);
        viewUtil.findViewById(R.id.pop_share).setOnClickListener(this);
        viewUtil.findViewById(R.id.pop_reporting).setOnClickListener(this);
        star = (IconFontTextView) viewUtil.findViewById(R.id.star);
        // 设置好参数之后再show
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg));
        // 测量视图的宽高属性
        popupWindow.getContentView().measure(0, 0);
        popWidth = popupWindow.getContentView().getMeasuredWidth();    // 获取宽属性
    }

    @OnClick(R.id.sendMessage)
    public void onClick() {
    }

    /**
     * One handler serves the three buttons bound by ButterKnife and the three popup items
     * registered in showPopupWindow.
     */
    @OnClick({R.id.sendMessage, R.id.love_ll, R.id.share_ll})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sendMessage:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // finish() closes this screen, so it is not left behind the login screen.
                if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else {
                    //跳到聊天界面
                    Intent intent = new Intent(this, ChatActivity.class);
                    // The hx_uname value is passed as the chat target, and the name is passed for
                    // the chat title; both need loaded data.
                    intent.putExtra("hx", doctorInfoBean.data.hx_uname);
                    intent.putExtra("nickName", doctorInfoBean.data.d_name);
                    intent.putExtra("did", doctorInfoBean.data.did);
                    startActivity(intent);
                }
                break;
            case R.id.love_ll:
                starDoctor();
                break;
            case R.id.share_ll:
                shareDoctor();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.pop_star://关注
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                starDoctor();
                break;
            case R.id.pop_share://分享转发
                shareDoctor();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.pop_reporting:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Passes the id from the Intent rather than from the response.
                startActivity(new Intent(this, ComplaintDoctorActivity.class).putExtra("did", did));
                break;
        }
    }

    /**
     * Shared by the heart button and the popup star, so the popup is dismissed here even though
     * one caller already dismissed it.
     */
    private void starDoctor() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            startActivity(new Intent(DoctorInfoActivity.this, LoginActivity.class));
            finish();
        } else {
            requestStarDoctor();
        }
    }

    private void requestStarDoctor() {
        refreshLayout.setRefreshing(true);
        //关注或取消关注
        OkHttpUtils.post().url(UrlGlobal.CONCERN_DOCTOR).addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .addParams("uid", uid).addParams("token", token).addParams("did", did).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                refreshLayout.setRefreshing(false);
                Toast.makeText(DoctorInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                refreshLayout.setRefreshing(false);
                BaseBean baseBean = GsonUtil.getInstance().fromJson(response, BaseBean.class);
                if (baseBean.code == 0) {//contern_code==1 已关注
                    setStarState();
                    // Flips the local state: 1 becomes 2, meaning unfollowed, and anything else
                    // becomes 1. An unfollow shows a toast only, while a follow also sends a
                    // concern message to the doctor's hx_uname.
                    if (doctorInfoBean.concern_code == 1) {
                        doctorInfoBean.concern_code = 2;
                        love.setText(R.string.icons_love);
                        love.setTextColor(Color.parseColor("#999999"));
                        UIutil.showToast(DoctorInfoActivity.this, getString(R.string.cancel_attention));

                    } else {
                        doctorInfoBean.concern_code = 1;
                        love.setText(R.string.icons_love_);
                        love.setTextColor(Color.parseColor("#ff4949"));
                        UIutil.showToast(DoctorInfoActivity.this, getString(R.string.attention_success));
                        SendMsg.send(doctorInfoBean.data.hx_uname, SendMsg.ACTION_CONCERN);
                    }
                    // Posted after either kind of toggle, so any listener for "gz" can refresh its
                    // follow data.
                    EventBus.getDefault().post("gz");
                } else {
                    // A nonzero code leaves concern_code and the heart as they were and shows the
                    // server's message.
                    Toast.makeText(DoctorInfoActivity.this, baseBean.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setStarState() {
        // Mirrors the heart logic: 1 selects one star icon, and any other value selects the
        // alternate one.
        if (doctorInfoBean.concern_code == 1) {
            star.setText(R.string.icons_star);
        } else {
            star.setText(R.string.icons_star_);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so it can finish share flows that went through another
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what the share SDK holds for this activity once the screen is gone.
        UMShareAPI.get(this).release();
    }

}
