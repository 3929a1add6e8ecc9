/*
 * Shows the "me" screen: an avatar and display name, plus rows that lead to profile data, doctors,
 * favourites and settings. Login state is the token stored in preferences, and the profile is the
 * first UserInfo row in the local database. getUserFromDB loads both into fields, and
 * loadIconAndName draws them, so the two must run in that order. They run first in
 * onActivityCreated and again whenever one of four EventBus string events arrives; registration
 * happens in onCreate and is undone in onDestroy. Three of the rows require a non-empty token and
 * open the login screen otherwise.
 */
package com.norderia.qmpatient.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.model.db.UserInfo;
import com.norderia.qmpatient.utils.PrefUtils;
import com.norderia.qmpatient.view.activity.BaseDoctorActivity;
import com.norderia.qmpatient.view.activity.BigIconViewActivity;
import com.norderia.qmpatient.view.activity.LoginActivity;
import com.norderia.qmpatient.view.activity.MeDataActivity;
import com.norderia.qmpatient.view.activity.MyCollectActivity;
import com.norderia.qmpatient.view.activity.SettingActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * 我的模块(修改界面)
 */

public class MeFragment extends Fragment {
    /**
     * ButterKnife binds these views in onCreateView.
     */
    @BindView(R.id.me_icon)
    ImageView meIcon;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.medata_rl)
    RelativeLayout medataRl;
    @BindView(R.id.rl_me_doctor)
    RelativeLayout meDoctor;
    @BindView(R.id.rl_me_collect)
    RelativeLayout meCollect;
    @BindView(R.id.rl_setting)
    RelativeLayout rlSetting;
    /**
     * Cached token: an empty string means logged out. It is refreshed by getUserFromDB and by the
     * avatar click; the other rows check this cached value.
     */
    private String token;
    /**
     * After getUserFromDB this is never null, because an empty UserInfo replaces a missing
     * database row.
     */
    private UserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent receives posts for the whole
        // life of the fragment.
        EventBus.getDefault().register(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; ButterKnife then binds the fields to this view.
        View view = View.inflate(getContext(), R.layout.fragment_me, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The user data must be loaded first, because loadIconAndName reads the token and
        // userInfo.
        getUserFromDB();
        loadIconAndName();
    }

    private void getUserFromDB() {
        token = PrefUtils.getString(getContext(), "token", "");
        // findAll returns every stored UserInfo row. If there are two, only the one at index 0 is
        // shown.
        List<UserInfo> userInfos = DataSupport.findAll(UserInfo.class);
        /**判断userInfos是否有数据*/
        if (userInfos != null && userInfos.size() > 0) {
            userInfo = userInfos.get(0);
        } else {
            // A blank UserInfo gives loadIconAndName an object whose getters it can call, instead
            // of a null reference.
            userInfo = new UserInfo();
        }
    }

    @OnClick({R.id.me_icon, R.id.medata_rl, R.id.rl_me_doctor, R.id.rl_me_collect, R.id.rl_setting})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.me_icon:
                /**用户未登录时,进入登录界面;用户已登录时,进入浏览头像界面*/
                token = PrefUtils.getString(getContext(), "token", "");
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getContext(), BigIconViewActivity.class));
                }
                break;
            case R.id.medata_rl:
                /**未登录时,进入登录界面;已登录时,进入基本资料界面*/
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    Toast.makeText(getContext(), "还未登录，请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getContext(), MeDataActivity.class));
                }
                break;
            case R.id.rl_me_doctor:
                /**未登录时,进入登录界面;已登录时,进入我的医生界面*/
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    Toast.makeText(getContext(), "还未登录，请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intentMy = new Intent(getContext(), BaseDoctorActivity.class);
                    // The "flag" extra is set to "myDoctor" for BaseDoctorActivity.
                    intentMy.putExtra("flag", "myDoctor");
                    startActivity(intentMy);
                }
                break;
            case R.id.rl_me_collect:
                /**未登录时,进入登录界面;已登录时,进入我的收藏界面*/
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    Toast.makeText(getContext(), "还未登录，请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getContext(), MyCollectActivity.class));
                }
                break;
            case R.id.rl_setting:
                /**进入 设置界面*/
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            default:
                break;
        }
    }

    /**自定义事件*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        // All four recognised messages reload the user and redraw the header; any other string is
        // ignored.
        if (msg.equals("logout")) {
            getUserFromDB();
            loadIconAndName();
        } else if (msg.equals("userInfoSave")) {
            getUserFromDB();
            loadIconAndName();
        } else if (msg.equals("register")) {
            getUserFromDB();
            loadIconAndName();
        } else if (msg.equals("login")) {
            getUserFromDB();
            loadIconAndName();
        }
    }

    //每当修改完 基本资料或登录成功或退出登录时,数据就变化,就是为了刷新界面
    private void loadIconAndName() {
        // The name shown falls back in order: nickname, then mobile, then a fixed placeholder. For
        // example, an empty nickname with a mobile set shows the mobile.
        if (!TextUtils.isEmpty(token)) {
            if (!TextUtils.isEmpty(userInfo.getNickname())) {
                tvLogin.setText(userInfo.getNickname());
            } else if (!TextUtils.isEmpty(userInfo.getMobile())) {
                tvLogin.setText(userInfo.getMobile());
            } else {
                tvLogin.setText("随机名");
            }
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                // Glide decodes the avatar as a Bitmap. setResource is overridden so the image is
                // wrapped in a circular RoundedBitmapDrawable instead of being set as the plain
                // square bitmap.
                Glide.with(this).load(userInfo.getAvatar()).asBitmap().into(new BitmapImageViewTarget(meIcon) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        meIcon.setImageDrawable(circularBitmapDrawable);
                    }
                });
            } else {
                // With no avatar URL, the bundled default image gets the same circular treatment.
                Glide.with(this).load(R.drawable.photo_eree).asBitmap().into(new BitmapImageViewTarget(meIcon) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        meIcon.setImageDrawable(circularBitmapDrawable);
                    }
                });
            }
        } else {
            // When logged out, userInfo is not read: the header shows a login prompt and the
            // default image.
            tvLogin.setText("请登录");
            Glide.with(this).load(R.drawable.photo_eree).asBitmap().into(new BitmapImageViewTarget(meIcon) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    meIcon.setImageDrawable(circularBitmapDrawable);
                }
            });

        }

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
        // Unregistering here balances the register call in onCreate; without it, EventBus would
        // keep a reference to the destroyed fragment and keep calling onEvent.
        EventBus.getDefault().unregister(this);
    }

}
