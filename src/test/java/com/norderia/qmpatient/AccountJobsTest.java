/*
 * Robolectric tests that drive the account screens through their views: each opens an activity,
 * types into fields, clicks, then checks toasts, started intents, stored preferences, the first
 * LitePal UserInfo row, the EMClient user and what StubServer replies. Server replies are
 * asynchronous, so tests poll a condition through idleUntil before asserting. The private helpers
 * at the end build the shared setup: a hosted MeFragment, input screens opened by flag,
 * third-party sign-in intents, a saved user row and a direct login call. Tests needing a logged-in
 * user call loginAs and then storedUser.
 */
package com.norderia.qmpatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.hyphenate.chat.EMClient;
import com.norderia.qmpatient.global.App;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.MeDataUserInfo;
import com.norderia.qmpatient.model.bean.BaseBean;
import com.norderia.qmpatient.model.bean.DoctorListBean;
import com.norderia.qmpatient.model.bean.LoginBean;
import com.norderia.qmpatient.model.bean.UserInfoBean;
import com.norderia.qmpatient.model.db.UserInfo;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.PrefUtils;
import com.norderia.qmpatient.view.activity.AboutUsActivity;
import com.norderia.qmpatient.view.activity.BaseDoctorActivity;
import com.norderia.qmpatient.view.activity.BigIconViewActivity;
import com.norderia.qmpatient.view.activity.BindNumberActivity;
import com.norderia.qmpatient.view.activity.CommonWebActivity;
import com.norderia.qmpatient.view.activity.LoginActivity;
import com.norderia.qmpatient.view.activity.MeDataActivity;
import com.norderia.qmpatient.view.activity.MyCollectActivity;
import com.norderia.qmpatient.view.activity.ResetPwdActivity;
import com.norderia.qmpatient.view.activity.SelectDoctorActivity;
import com.norderia.qmpatient.view.activity.SettingActivity;
import com.norderia.qmpatient.view.fragment.MeFragment;
import com.norderia.qmpatient.view.fragment.medata.MeDataInputActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

import stubserver.StubServer;

/**
 * Login, reset password, register by binding a phone, choosing doctors, the me
 * tab, profile, avatar, settings, about and update, web pages.
 */
public class AccountJobsTest extends JobTest {

    // ---------- login

    @Test
    public void aRegisteredMobileLogsInAndTheMeTabShowsTheName() {
        new UserInfo().save(); // the row SplashActivity keeps
        // With no stored login the tab shows 请登录, and clicking the avatar then starts
        // LoginActivity; that intent is opened as a real screen.
        MeFragment me = meTab();
        assertEquals("请登录", text(me.getView(), R.id.tv_login));
        click(me.getView().findViewById(R.id.me_icon));
        LoginActivity login = open(LoginActivity.class, next(me.getActivity()));

        type(login, R.id.login_phone_et, "13800000001");
        type(login, R.id.login_pwd_et, "123456");
        click(login.findViewById(R.id.login_bnt));
        // The screen finishing is the sign that the server's reply was handled.
        idleUntil("the login", login::isFinishing);

        // A success stores uid and token, logs the chat client in as the mobile with a "p" prefix
        // (13800000001 becomes p13800000001), stores the mobile in the UserInfo row, and the still
        // attached tab shows the server's nickname.
        assertFalse(PrefUtils.getString(context(), "uid", "").isEmpty());
        assertFalse(PrefUtils.getString(context(), "token", "").isEmpty());
        assertEquals("p13800000001", EMClient.getInstance().getCurrentUser());
        assertEquals("13800000001", DataSupport.findFirst(UserInfo.class).getMobile());
        assertEquals("张三", text(me.getView(), R.id.tv_login));
    }

    /**
     * An empty password is refused at once with a toast; a wrong one goes to the server, whose
     * message is shown while the screen stays open and no token is stored.
     */
    @Test
    public void aRefusedLoginShowsTheServersMessage() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_phone_et, "13800000001");
        click(login.findViewById(R.id.login_bnt));
        assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_pwd_et, "654321");
        click(login.findViewById(R.id.login_bnt));
        idleUntil("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(login.isFinishing());
        assertEquals("", PrefUtils.getString(context(), "token", ""));
    }

    /**
     * The agreement link opens CommonWebActivity with flag "1", which the web page test maps to
     * UrlGlobal.RULE.
     */
    @Test
    public void loginOpensResetPasswordAndTheAgreement() {
        LoginActivity login = open(LoginActivity.class);
        click(login.findViewById(R.id.forget_pwd));
        assertScreen(ResetPwdActivity.class, next(login));
        click(login.findViewById(R.id.login_rule));
        Intent web = next(login);
        assertScreen(CommonWebActivity.class, web);
        assertEquals("1", web.getStringExtra("flag"));
    }

    // ---------- reset password

    @Test
    public void aSmsCodeSetsANewPassword() throws Exception {
        // The SMS code is read from StubServer; the closing direct login with the new password
        // returning code 0 proves the server saved it.
        ResetPwdActivity reset = open(ResetPwdActivity.class);
        type(reset, R.id.register_phone_et, "13800000001");
        click(reset.findViewById(R.id.register_bnt_getVerify));
        idleUntil("the code", () -> StubServer.lastCode("13800000001") != null);

        type(reset, R.id.register_verify_et, StubServer.lastCode("13800000001"));
        type(reset, R.id.register_pwd_et, "654321");
        click(reset.findViewById(R.id.find_bnt));
        idleUntil("the reset", reset::isFinishing);

        assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, login("13800000001", "654321").code);
    }

    // ---------- register by binding a phone

    @Test
    public void aWeChatSignInBindsANewPhoneAndGoesOnToChooseDoctors() {
        // The WeChat button finishes LoginActivity and hands BindNumberActivity type 1 and a
        // non-empty openId; the bind screen is opened with that same intent.
        LoginActivity login = open(LoginActivity.class);
        click(login.findViewById(R.id.login_weixin));
        idleUntil("the sign-in", login::isFinishing);
        Intent signIn = next(login);
        assertScreen(BindNumberActivity.class, signIn);
        assertEquals(1, signIn.getIntExtra("type", 0));
        assertFalse(signIn.getStringExtra("openId").isEmpty());

        BindNumberActivity bind = open(BindNumberActivity.class, signIn);
        type(bind, R.id.register_phone_et, "13900000009");
        click(bind.findViewById(R.id.register_bnt_getVerify));
        idleUntil("the code", () -> StubServer.lastCode("13900000009") != null);
        type(bind, R.id.register_verify_et, StubServer.lastCode("13900000009"));
        type(bind, R.id.register_pwd_et, "123456");
        click(bind.findViewById(R.id.register_bnt));
        idleUntil("the binding", bind::isFinishing);

        // A phone the server does not know makes a new account, so the flow continues to
        // SelectDoctorActivity instead of home, with token and chat login set and the chosen
        // password accepted by the server.
        assertScreen(SelectDoctorActivity.class, next(bind));
        assertFalse(PrefUtils.getString(context(), "token", "").isEmpty());
        assertEquals("p13900000009", EMClient.getInstance().getCurrentUser());
        assertEquals(0, login("13900000009", "123456").code);
    }

    @Test
    public void aKnownPhoneIsBoundAndGoesHome() {
        // On the stub server 13800000002 already has an account with nickname 李四, so binding it
        // goes to HomeActivity and that nickname ends up in the row saved just before.
        new UserInfo().save();
        BindNumberActivity bind = open(BindNumberActivity.class, signIn(2));
        type(bind, R.id.register_phone_et, "13800000002");
        click(bind.findViewById(R.id.register_bnt_getVerify));
        idleUntil("the code", () -> StubServer.lastCode("13800000002") != null);
        type(bind, R.id.register_verify_et, StubServer.lastCode("13800000002"));
        type(bind, R.id.register_pwd_et, "123456");
        click(bind.findViewById(R.id.register_bnt));
        idleUntil("the binding", bind::isFinishing);

        assertScreen(HomeActivity.class, next(bind));
        assertEquals("李四", DataSupport.findFirst(UserInfo.class).getNickname());
    }

    @Test
    public void numbersFrom16And19GetACode() {
        BindNumberActivity bind = open(BindNumberActivity.class, signIn(1));
        type(bind, R.id.register_phone_et, "16600000001");
        click(bind.findViewById(R.id.register_bnt_getVerify));
        idleUntil("the code", () -> StubServer.lastCode("16600000001") != null);
        ResetPwdActivity reset = open(ResetPwdActivity.class);
        type(reset, R.id.register_phone_et, "19900000001");
        click(reset.findViewById(R.id.register_bnt_getVerify));
        idleUntil("the server's refusal", () -> "获取验证码失败,请重新获取!".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------- choose doctors

    @Test
    public void followingAFilteredDoctorMarksThatDoctor() throws Exception {
        // The list is fetched with empty uid and token and cached as the splash screen would; the
        // second doctor's name is the filter text.
        String doctors = post("/Api/User/getDoctorList", "uid", "", "token", "", "sign", "x");
        App.aCache.put("doctorInfo", doctors); // as SplashActivity caches it
        String second = GsonUtil.getInstance().fromJson(doctors, DoctorListBean.class).data.alldoctor.get(1).d_name;
        loginAs("13800000001", "123456");
        SelectDoctorActivity select = open(SelectDoctorActivity.class);
        RecyclerView list = (RecyclerView) select.findViewById(R.id.recyclerView);

        type(select, R.id.edit, second);
        // Both adapter and laid-out children must be down to one row before clicking.
        idleUntil("the filter", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        click(list.getChildAt(0).findViewById(R.id.add_doctor));
        idleUntil("the follow", () -> select.getString(R.string.attention_success).equals(ShadowToast.getTextOfLatestToast()));

        type(select, R.id.edit, "");
        idleUntil("the whole list", () -> list.getChildCount() > 1);
        // After clearing the filter the first row still shows the add icon and the second the ok
        // icon, so the follow was recorded for the filtered doctor, not for row position 0.
        assertEquals(select.getString(R.string.icons_add), text(list.getChildAt(0), R.id.add_doctor));
        assertEquals(select.getString(R.string.icons_ok), text(list.getChildAt(1), R.id.add_doctor));

        // The title's right button moves on to the profile screen and closes the doctor choice.
        click(select.findViewById(R.id.base_tvRight));
        assertScreen(MeDataActivity.class, next(select));
        assertTrue(select.isFinishing());
    }

    // ---------- me tab

    @Test
    public void theMeTabAsksForALoginThenOpensTheUsersScreens() throws Exception {
        // Without a login the profile entry starts LoginActivity with a toast, while settings
        // opens anyway.
        new UserInfo().save();
        MeFragment me = meTab();
        Activity host = me.getActivity();
        click(me.getView().findViewById(R.id.medata_rl));
        assertScreen(LoginActivity.class, next(host));
        assertEquals("还未登录，请先登录", ShadowToast.getTextOfLatestToast());
        click(me.getView().findViewById(R.id.rl_setting));
        assertScreen(SettingActivity.class, next(host));

        loginAs("13800000001", "123456");
        // After loginAs the "login" string posted on the default EventBus is how the already
        // attached fragment is told of the login here.
        EventBus.getDefault().post("login");
        click(me.getView().findViewById(R.id.medata_rl));
        assertScreen(MeDataActivity.class, next(host));
        click(me.getView().findViewById(R.id.rl_me_doctor));
        Intent doctors = next(host);
        assertScreen(BaseDoctorActivity.class, doctors);
        // The doctors entry opens BaseDoctorActivity with flag "myDoctor".
        assertEquals("myDoctor", doctors.getStringExtra("flag"));
        click(me.getView().findViewById(R.id.rl_me_collect));
        assertScreen(MyCollectActivity.class, next(host));
        click(me.getView().findViewById(R.id.me_icon));
        assertScreen(BigIconViewActivity.class, next(host));
    }

    // ---------- profile

    @Test
    public void aChangedNicknameIsSavedToTheServerAndShown() throws Exception {
        LoginBean login = loginAs("13800000001", "123456");
        // storedUser must run after loginAs so the profile screen finds the nickname 张三 in the
        // row.
        storedUser();
        MeDataActivity profile = open(MeDataActivity.class);
        assertEquals("张三", text(profile.getWindow().getDecorView(), R.id.nickName_tv));

        click(profile.findViewById(R.id.nickName_ll));
        MeDataInputActivity input = open(MeDataInputActivity.class, next(profile));
        EditText edit = (EditText) input.findViewById(R.id.edit);
        assertEquals("张三", edit.getText().toString());
        edit.setText("张小三");
        // Confirming the input screen returns the new nickname to the profile before any save.
        click(input.findViewById(R.id.base_tvRight));
        assertTrue(input.isFinishing());
        assertEquals("张小三", text(profile.getWindow().getDecorView(), R.id.nickName_tv));

        // Saving must update both the local row and what the server returns from getUserSelfInfo,
        // then go on to HomeActivity.
        click(profile.findViewById(R.id.bnt));
        idleUntil("the save", () -> profile.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("张小三", DataSupport.findFirst(UserInfo.class).getNickname());
        UserInfoBean server = GsonUtil.getInstance().fromJson(post("/Api/User/getUserSelfInfo",
                "uid", login.uid, "token", login.token, "sign", "x"), UserInfoBean.class);
        assertEquals("张小三", server.data.nickname);
        assertScreen(HomeActivity.class, next(profile));
    }

    @Test
    public void profileInputsRefuseEmptyValuesAndBadIdNumbers() throws Exception {
        loginAs("13800000001", "123456");
        storedUser();
        MeDataInputActivity nick = input(MeDataActivity.INPUT_FLAG_NICKNAME);
        type(nick, R.id.edit, "");
        click(nick.findViewById(R.id.base_tvRight));
        assertEquals(nick.getString(R.string.unable_be_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());

        MeDataInputActivity id = input(MeDataActivity.INPUT_FLAG_IDCARD);
        type(id, R.id.edit_idCard, "61010219900101123");
        click(id.findViewById(R.id.base_tvRight));
        assertEquals("身份证输入有误!", ShadowToast.getTextOfLatestToast());
        assertFalse(id.isFinishing());
        type(id, R.id.edit_idCard, "61010219900101123X");
        click(id.findViewById(R.id.base_tvRight));
        assertTrue(id.isFinishing());
        assertEquals("61010219900101123X", MeDataUserInfo.getInstance().getIcd());
        // the ID screen opens with the number entered before
        assertEquals("61010219900101123X", text(input(MeDataActivity.INPUT_FLAG_IDCARD).getWindow().getDecorView(), R.id.edit_idCard));
    }

    @Test
    public void leavingWithUnsavedChangesAsksFirst() throws Exception {
        loginAs("13800000001", "123456");
        storedUser();
        MeDataActivity unchanged = open(MeDataActivity.class);
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());

        MeDataActivity profile = open(MeDataActivity.class);
        click(profile.findViewById(R.id.city_ll));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        assertEquals("北京 北京", text(profile.getWindow().getDecorView(), R.id.city_tv));
        profile.onBackPressed();
        assertFalse(profile.isFinishing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        click(prompt.findViewById(R.id.cancel));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void aNewBirthDateOfTheSameAgeAsksBeforeLeaving() {
        // The row holds age 30 and a birth date of 1 January thirty years back, stored as epoch
        // seconds (millis / 1000 turned into a string); the picker is then set to another date in
        // that same year, and back must still be held.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 30;
        UserInfo user = new UserInfo();
        user.setNickname("张三");
        user.setAge("30");
        user.setBirth_date(new GregorianCalendar(year, 0, 1).getTimeInMillis() / 1000 + "");
        user.save();
        MeDataActivity profile = open(MeDataActivity.class);
        click(profile.findViewById(R.id.age_ll));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelDatePicker) picker.findViewById(R.id.MeDatePicker)).setYearAndMonth(year, 6, 1);
        click(picker.findViewById(R.id.confirm));
        profile.onBackPressed();
        assertFalse(profile.isFinishing());
    }

    @Test
    public void choicesShownCheckedAreTheOnesSaved() {
        // With sex cleared, confirming without a choice stores "0".
        MeDataUserInfo.getInstance().setSex(null);
        click(input(MeDataActivity.CHECK_FLAG_SEX).findViewById(R.id.base_tvRight));
        assertEquals("0", MeDataUserInfo.getInstance().getSex());

        // Forty diseases with ids "1" to "40" answer /User/getDisease, and the saved row marks id
        // 40 as concerned.
        StringBuilder diseases = new StringBuilder("{\"code\":0,\"data\":[");
        for (int i = 1; i <= 40; i++) {
            diseases.append(i > 1 ? "," : "").append("{\"id\":\"" + i + "\",\"disease_name\":\"病" + i + "\"}");
        }
        answer("/User/getDisease", diseases + "]}");
        UserInfo user = new UserInfo();
        user.setSick_concerned("40");
        user.save();
        MeDataInputActivity input = input(MeDataActivity.CHECK_FLAG_ATTENTION);
        RecyclerView list = (RecyclerView) input.findViewById(R.id.recyclerView);
        // The list must hold all 40 rows and be laid out before its first child can be clicked.
        idleUntil("the diseases", () -> rows(list) == 40);
        layout(input);
        click(list.getChildAt(0));
        click(input.findViewById(R.id.base_tvRight));
        // Clicking row 0 adds id 1 and the preselected 40 is kept, giving "1,40".
        assertEquals("1,40", MeDataUserInfo.getInstance().getSick_concerned());
    }

    @Test
    public void failedAndLateRepliesNeitherCrashNorLoseData() throws Exception {
        loginAs("13800000001", "123456");
        storedUser();
        Runnable failure = hold("/User/getDisease");
        answer("/User/getDisease", null);
        close(input(MeDataActivity.CHECK_FLAG_ATTENTION));
        failure.run();
        MeDataUserInfo.getInstance().setSick_concerned("2");
        click(input(MeDataActivity.CHECK_FLAG_ATTENTION).findViewById(R.id.base_tvRight));
        assertEquals("2", MeDataUserInfo.getInstance().getSick_concerned());

        // Likewise the save reply released after the profile has closed must still show
        // save_success.
        Runnable save = hold("/User/saveUserInfo");
        MeDataActivity profile = open(MeDataActivity.class);
        profile.findViewById(R.id.bnt).performClick();
        close(profile);
        save.run();
        assertEquals(context().getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
    }

    // ---------- avatar

    @Test
    public void aPickedPhotoBecomesTheStoredAvatar() throws Exception {
        // The right button on the big icon screen opens a dialog whose album entry starts the
        // photo picker, checked by class name.
        loginAs("13800000001", "123456");
        storedUser();
        BigIconViewActivity big = open(BigIconViewActivity.class);
        big.ivRightBig.performClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.fromAlbum));
        Intent picker = next(big);
        assertEquals("me.iwf.photopicker.PhotoPickerActivity", picker.getComponent().getClassName());

        // A small file is written to the cache dir and returned as the picker's result under the
        // key CAMEAR_PATH.
        File photo = new File(context().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0});
        }
        shadowOf(big).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("CAMEAR_PATH", photo.getPath()));
        idleUntil("the upload", big::isFinishing);

        // After the upload the screen finishes with the local path as "icon", and both avatar URLs
        // in the row point at the stub server.
        assertEquals(photo.getPath(), shadowOf(big).getResultIntent().getStringExtra("icon"));
        UserInfo user = DataSupport.findFirst(UserInfo.class);
        assertTrue(user.getAvatar().startsWith(server().baseUrl()));
        assertTrue(user.getAvatar_big().startsWith(server().baseUrl()));
    }

    // ---------- settings

    @Test
    public void logoutEndsTheLoginAndTheMeTabAsksForItAgain() throws Exception {
        // Logged out, the logout button is hidden.
        SettingActivity loggedOut = open(SettingActivity.class);
        assertEquals(View.GONE, loggedOut.findViewById(R.id.bnt_logout).getVisibility());

        LoginBean login = loginAs("13800000001", "123456");
        storedUser();
        MeFragment me = meTab();
        assertEquals("张三", text(me.getView(), R.id.tv_login));
        SettingActivity settings = open(SettingActivity.class);
        click(settings.findViewById(R.id.rl_about));
        assertScreen(AboutUsActivity.class, next(settings));
        click(settings.findViewById(R.id.bnt_logout));
        // Logout finishes settings, clears uid and token, logs the chat client out and resets the
        // tab label; the old token is then refused by the server with code 2.
        idleUntil("the logout", settings::isFinishing);

        assertEquals("", PrefUtils.getString(context(), "uid", ""));
        assertEquals("", PrefUtils.getString(context(), "token", ""));
        assertNull(EMClient.getInstance().getCurrentUser());
        assertEquals("请登录", text(me.getView(), R.id.tv_login));
        BaseBean refused = GsonUtil.getInstance().fromJson(post("/Api/User/getUserSelfInfo",
                "uid", login.uid, "token", login.token, "sign", "x"), BaseBean.class);
        assertEquals(2, refused.code);
    }

    // ---------- about and update

    @Test
    public void aboutOpensItsPagesAndDownloadsTheNewerVersion() {
        // The intro entry passes flag "4" and the notification entry flag "3".
        AboutUsActivity about = open(AboutUsActivity.class);
        assertEquals("版本 1.0.0", text(about.getWindow().getDecorView(), R.id.versionCode));
        click(about.findViewById(R.id.ll_about_intro));
        assertEquals("4", next(about).getStringExtra("flag"));
        click(about.findViewById(R.id.ll_about_notification));
        assertEquals("3", next(about).getStringExtra("flag"));

        click(about.findViewById(R.id.ll_about_updata));
        // The update offer is an AlertDialog; its positive button starts the download.
        idleUntil("the offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda store the intent it finds, since lambdas can only
        // capture effectively final locals.
        Intent[] install = new Intent[1];
        idleUntil("the install", () -> (install[0] = next(about)) != null);

        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The install intent is ACTION_VIEW with the package-archive type and points at
        // APK_ADDRESS + APK_NAME, which must be non-empty.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(UrlGlobal.APK_ADDRESS + UrlGlobal.APK_NAME);
        assertTrue(install[0].getData().getPath().endsWith(apk.getPath()));
        assertTrue(apk.length() > 0);
    }

    // ---------- web pages

    @Test
    public void eachWebPageLoadsItsServerPageWithTheBridge() throws Exception {
        // The stored uid is "1"; flag i + 1 opens urls[i] with titles[i], e.g. flag "2" must load
        // HTML_STATICS followed by "1".
        PrefUtils.putString(context(), "uid", "1");
        String[] urls = {UrlGlobal.RULE, UrlGlobal.HTML_STATICS + "1", UrlGlobal.ABOUT, UrlGlobal.FUNC_INTRO};
        String[] titles = {"用户协议", "自我诊断", "系统通知", "功能介绍"};
        for (int i = 0; i < urls.length; i++) {
            CommonWebActivity web = open(CommonWebActivity.class, "flag", String.valueOf(i + 1));
            WebView view = (WebView) web.findViewById(R.id.webView);
            assertEquals(urls[i], shadowOf(view).getLastLoadedUrl());
            assertEquals(titles[i], text(web.getWindow().getDecorView(), R.id.base_tvCenter));
            // Each page must also register the JavaScript interface named "wst".
            assertNotNull(shadowOf(view).getJavascriptInterface("wst"));
        }
    }

    // ---------- rules of the phone forms

    @Test
    public void phoneFormsRefuseEmptyFieldsBadNumbersAndWrongCodes() {
        // Checks come in order phone, code, password, each stopping the submit; a 128 number gets
        // the format toast and no code is stored at the server.
        ResetPwdActivity reset = open(ResetPwdActivity.class);
        click(reset.findViewById(R.id.register_bnt_getVerify));
        assertEquals("手机号码为空!", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.register_phone_et, "12800000001");
        click(reset.findViewById(R.id.register_bnt_getVerify));
        assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.lastCode("12800000001"));
        type(reset, R.id.register_phone_et, "");
        click(reset.findViewById(R.id.find_bnt));
        assertEquals("手机号码不能为空!", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.register_phone_et, "13800000001");
        click(reset.findViewById(R.id.find_bnt));
        assertEquals("验证码错误!", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.register_verify_et, "1234");
        click(reset.findViewById(R.id.find_bnt));
        assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());

        // On the bind screen the empty phone is refused locally, while the wrong code "0000" goes
        // to the server: its toast 验证码错误 lacks the "!" of the local message, which tells the two
        // apart, and the screen stays open.
        BindNumberActivity bind = open(BindNumberActivity.class, signIn(3));
        click(bind.findViewById(R.id.register_bnt));
        assertEquals("手机号码不能为空!", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.register_phone_et, "13800000001");
        type(bind, R.id.register_verify_et, "0000");
        type(bind, R.id.register_pwd_et, "123456");
        click(bind.findViewById(R.id.register_bnt));
        idleUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
    }

    // ---------- helpers

    /** The me tab as HomeActivity shows it, in a plain host. */
    private MeFragment meTab() {
        // commitNow adds the fragment at once, so its view exists when this returns.
        FragmentActivity host = open(FragmentActivity.class);
        MeFragment me = new MeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        return me;
    }

    private MeDataInputActivity input(int flag) {
        // The flag chooses which field the input screen edits, e.g. nickname, ID card, sex or
        // diseases.
        return open(MeDataInputActivity.class, new Intent(context(), MeDataInputActivity.class).putExtra("flag", flag));
    }

    /** What LoginActivity hands BindNumberActivity after a third-party sign-in. */
    private static Intent signIn(int type) {
        // The openId and name carry the type number, e.g. type 2 gives "openid2" and "用户2".
        return new Intent(context(), BindNumberActivity.class).putExtra("openId", "openid" + type)
                .putExtra("name", "用户" + type).putExtra("iconurl", "").putExtra("gender", "女").putExtra("type", type);
    }

    /** The UserInfo row as a login leaves it. */
    private static void storedUser() {
        // Loaded by screens reading the first UserInfo row.
        UserInfo user = new UserInfo();
        user.setNickname("张三");
        user.setMobile("13800000001");
        user.save();
    }

    /**
     * Posts to the login API with the password hashed by MD5Util, bypassing the screens; any
     * exception becomes an AssertionError so callers need no throws clause.
     */
    private static LoginBean login(String mobile, String password) {
        try {
            return GsonUtil.getInstance().fromJson(post("/Api/User/login", "mobile", mobile,
                    "password", MD5Util.MD5(password), "sign", "x"), LoginBean.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
