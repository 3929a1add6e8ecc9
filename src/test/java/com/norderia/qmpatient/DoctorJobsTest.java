/*
 * Exercises the doctor screens: the doctors tab in a bare host, search by hospital and by name, a
 * doctor's profile with following, chat, complaint and sharing, the famous team, my and today's
 * doctors, and a hospital. Each test opens a screen, waits until its rows are bound, then taps
 * rows and checks the intent started, usually the did or hx extra the next screen reads. Some
 * tests hold a reply back and release it after the screen is closed or the input has changed, so a
 * late reply must neither crash nor overwrite newer state.
 */
package com.norderia.qmpatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.norderia.qmpatient.utils.SendMsg;
import com.norderia.qmpatient.view.activity.BaseDoctorActivity;
import com.norderia.qmpatient.view.activity.ChatActivity;
import com.norderia.qmpatient.view.activity.ComplaintDoctorActivity;
import com.norderia.qmpatient.view.activity.DoctorInfoActivity;
import com.norderia.qmpatient.view.activity.FamousDoctorActivity;
import com.norderia.qmpatient.view.activity.HospitalInfoActivity;
import com.norderia.qmpatient.view.activity.LoginActivity;
import com.norderia.qmpatient.view.activity.SearchAllActivity;
import com.norderia.qmpatient.view.activity.SearchDoctorActivity;
import com.norderia.qmpatient.view.fragment.DoctorFragment;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The doctors tab, finding and searching doctors, a doctor's profile,
 * complaints, famous, my and today's doctors, a hospital, the chat and sharing.
 */
public class DoctorJobsTest extends JobTest {

    // ---------- doctors tab

    @Test
    public void theDoctorsTabListsDoctorsAndHospitalsAndOpensTheirScreens() {
        // The tab is added to a plain FragmentActivity, and commitNow makes its view exist before
        // the next line reads it.
        FragmentActivity host = open(FragmentActivity.class);
        DoctorFragment tab = new DoctorFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.recyclerView);
        // The three doctors are awaited as laid-out children, not adapter items, because the rows
        // are clicked below.
        idleUntil("the doctors", () -> list.getChildCount() == 3);
        assertEquals("王建国", text(list.getChildAt(0), R.id.doctor_name));

        click(list.getChildAt(1));
        Intent doctor = next(host);
        assertScreen(DoctorInfoActivity.class, doctor);
        // Row 1 is the doctor with did 2.
        assertEquals("2", doctor.getStringExtra("did"));
        // The banner's first child holds the pages, and tapping page 0 opens hospital id 1.
        ViewGroup pager = (ViewGroup) ((Banner) tab.getView().findViewById(R.id.banner)).getChildAt(0);
        idleUntil("the banner", () -> pager.getChildCount() > 0);
        click(pager.getChildAt(0));
        Intent hospital = next(host);
        assertScreen(HospitalInfoActivity.class, hospital);
        assertEquals("1", hospital.getStringExtra("id"));

        click(tab.getView().findViewById(R.id.more));
        assertScreen(SearchAllActivity.class, next(host));
        // This test has no login, so the image leads to the login screen.
        click(tab.getView().findViewById(R.id.imageView));
        assertScreen(LoginActivity.class, next(host));
        // Today's diagnosis opens the doctors list with flag "famous_doctors", the same flag used
        // for today's doctors further down.
        click(tab.getView().findViewById(R.id.today_diagnose));
        assertEquals("famous_doctors", next(host).getStringExtra("flag"));
        click(tab.getView().findViewById(R.id.famous_doctors));
        assertScreen(FamousDoctorActivity.class, next(host));
    }

    @Test
    public void aFailureAfterLeavingTheTabIsDropped() {
        // The doctor relation reply is held back and set to an error, then released only after the
        // host is closed.
        Runnable reply = hold("/getDoctorRelationInfo");
        answer("/getDoctorRelationInfo", "{\"code\":1}");
        FragmentActivity host = open(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DoctorFragment()).commitNow();
        close(host);
        // Releasing the error reply after the tab is gone must not throw; the test asserts nothing
        // beyond that.
        reply.run();
    }

    // ---------- find by hospital, department, title

    @Test
    public void choosingAHospitalListsOnlyItsDoctors() {
        SearchAllActivity search = open(SearchAllActivity.class);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.recyclerView);
        // All eight doctors are listed before any filter.
        idleUntil("all doctors", () -> list.getAdapter().getItemCount() == 8 && list.getChildCount() > 0);

        click(search.findViewById(R.id.select_hospital));
        PopupWindow popup = shadowOf((Application) context()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView choices = (RecyclerView) popup.getContentView().findViewById(R.id.recyclerView);
        // The hospital popup lists four choices, and index 1 narrows the list to three doctors.
        idleUntil("the hospitals", () -> choices.getChildCount() == 4);
        click(choices.getChildAt(1));
        idleUntil("the hospital's doctors", () -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);

        // The chosen hospital's name replaces the selector text.
        assertEquals("长安第一人民医院", ((TextView) search.findViewById(R.id.select_hospital)).getText().toString());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.name));
        }
        assertEquals("[王建国, 李秀梅, 孙浩]", names.toString());
        click(list.getChildAt(2));
        // Tapping a result returns did 7 and finishes the search screen.
        assertEquals("7", next(search).getStringExtra("did"));
        assertTrue(search.isFinishing());
    }

    // ---------- search by name

    @Test
    public void searchingShowsMyDoctorsFirstThenTheOthers() throws Exception {
        loginAs("13800000001", "123456"); // follows 王建国
        SearchDoctorActivity search = open(SearchDoctorActivity.class);
        RecyclerView all = (RecyclerView) search.findViewById(R.id.recyclerView2);
        RecyclerView mine = (RecyclerView) search.findViewById(R.id.recyclerViewMy);

        // Searching 王 matches only the followed doctor, who goes into the my list; the all list
        // then holds just its header.
        type(search, R.id.edit, "王");
        idleUntil("my doctor", () -> mine.getAdapter().getItemCount() == 1);
        assertEquals(1, all.getAdapter().getItemCount()); // the header only
        type(search, R.id.edit, "李");
        // Searching 李 gives the header plus one other doctor, and the my list empties.
        idleUntil("the others", () -> all.getAdapter().getItemCount() == 2 && all.getChildCount() == 2);
        assertEquals(0, mine.getAdapter().getItemCount());
        // Row 1 carries both the all_doctor title and the doctor's name.
        assertEquals(search.getString(R.string.all_doctor), text(all.getChildAt(1), R.id.title));
        assertEquals("李秀梅", text(all.getChildAt(1), R.id.name));

        click(all.getChildAt(1));
        Intent doctor = next(search);
        assertScreen(DoctorInfoActivity.class, doctor);
        // Row 1 opens the profile of did 2.
        assertEquals("2", doctor.getStringExtra("did"));
    }

    @Test
    public void aReplyToAnEarlierSearchDoesNotRefillTheList() throws Exception {
        loginAs("13800000001", "123456");
        SearchDoctorActivity search = open(SearchDoctorActivity.class);
        RecyclerView mine = (RecyclerView) search.findViewById(R.id.recyclerViewMy);
        // The reply to the 王 search is held until after the text is cleared.
        Runnable reply = hold("/getSearchDoctorList");
        type(search, R.id.edit, "王");
        type(search, R.id.edit, "");
        reply.run();
        // The stale reply must leave the my list empty for the cleared text.
        assertEquals(0, mine.getAdapter().getItemCount());
    }

    // ---------- doctor profile

    @Test
    public void followingADoctorAddsHimToMyDoctorsAndTellsHim() throws Exception {
        loginAs("13800000002", "123456"); // follows nobody
        DoctorInfoActivity profile = profile("2");
        assertEquals("李秀梅", text(profile.findViewById(R.id.parent), R.id.doctor_name));
        // The icons_love heart marks a doctor not yet followed; after the follow it turns to
        // icons_love_.
        assertEquals(profile.getString(R.string.icons_love), text(profile.findViewById(R.id.parent), R.id.love));

        click(profile.findViewById(R.id.love_ll));
        idleUntil("the follow", () -> profile.getString(R.string.attention_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(profile.getString(R.string.icons_love_), text(profile.findViewById(R.id.parent), R.id.love));
        // Following also sends a CMD message with ACTION_CONCERN into the doctor's chat
        // conversation, d1002 for did 2.
        List<EMMessage> told = EMClient.getInstance().chatManager().getConversation("d1002", true).getAllMessages();
        assertEquals(EMMessage.Type.CMD, told.get(0).getType());
        assertEquals(SendMsg.ACTION_CONCERN, ((EMCmdMessageBody) told.get(0).getBody()).action());
        // A fresh my doctors screen must list the followed doctor.
        RecyclerView followed = myDoctors();
        idleUntil("my doctor", () -> followed.getChildCount() == 1);

        // A second tap unfollows, and my doctors then hides its list.
        click(profile.findViewById(R.id.love_ll));
        idleUntil("the unfollow", () -> profile.getString(R.string.cancel_attention).equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView mine = myDoctors();
        idleUntil("no doctors", () -> mine.getVisibility() == View.GONE);
    }

    @Test
    public void theProfileOpensTheChatAndTheComplaint() throws Exception {
        loginAs("13800000001", "123456");
        DoctorInfoActivity profile = profile("1");
        click(profile.findViewById(R.id.sendMessage));
        Intent chat = next(profile);
        assertScreen(ChatActivity.class, chat);
        // The chat gets the doctor's chat id, display name and did.
        assertEquals("d1001", chat.getStringExtra("hx"));
        assertEquals("王建国", chat.getStringExtra("nickName"));
        assertEquals("1", chat.getStringExtra("did"));

        click(profile.ivRightBig);
        PopupWindow menu = shadowOf((Application) context()).getLatestPopupWindow();
        // The popup shows icons_star, and its report entry opens the complaint screen for the same
        // did.
        assertEquals(profile.getString(R.string.icons_star), text(menu.getContentView(), R.id.star));
        click(menu.getContentView().findViewById(R.id.pop_reporting));
        Intent complaint = next(profile);
        assertScreen(ComplaintDoctorActivity.class, complaint);
        assertEquals("1", complaint.getStringExtra("did"));
    }

    // ---------- complain

    @Test
    public void anEmptyComplaintIsRefusedAWrittenOneIsSent() throws Exception {
        loginAs("13800000001", "123456");
        ComplaintDoctorActivity complaint = open(ComplaintDoctorActivity.class, "did", "1");
        click(complaint.findViewById(R.id.base_tvRight));
        // An empty complaint is refused with the non_null toast, and the screen stays open.
        assertEquals(complaint.getString(R.string.non_null), ShadowToast.getTextOfLatestToast());

        type(complaint, R.id.edit, "回复太慢");
        // The counter shows characters typed over the 200 limit, so the four characters typed give
        // 4/200.
        assertEquals("4/200", ((TextView) complaint.findViewById(R.id.text)).getText().toString());
        click(complaint.findViewById(R.id.base_tvRight));
        // A sent complaint finishes the screen and shows 投诉成功.
        idleUntil("the complaint", complaint::isFinishing);
        assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
    }

    // ---------- famous doctors

    @Test
    public void theFamousDoctorTeamIsShownWithItsDoctors() {
        FamousDoctorActivity famous = open(FamousDoctorActivity.class);
        RecyclerView list = (RecyclerView) famous.findViewById(R.id.recyclerView);
        // The team has three doctors, and its description mentions 多学科会诊.
        idleUntil("the team", () -> list.getChildCount() == 3);
        assertTrue(((TextView) famous.findViewById(R.id.tv)).getText().toString().contains("多学科会诊"));
        assertEquals("赵丽华", text(list.getChildAt(2), R.id.doctor_name));
        click(list.getChildAt(2));
        // Row 2 is did 6.
        assertEquals("6", next(famous).getStringExtra("did"));
    }

    @Test
    public void anErrorOrALateReplyDoesNotCrashTheScreen() {
        // The team reply and the profile reply are both held; each screen is closed, and only then
        // are the replies released.
        Runnable reply = hold("/getDoctorTeam");
        close(open(FamousDoctorActivity.class));
        Runnable profile = hold("/getDoctorInfomation");
        close(open(DoctorInfoActivity.class, "did", "1"));
        reply.run();
        profile.run();

        // An error code on the team reply shows the add_load_fail toast.
        answer("/getDoctorTeam", "{\"code\":1}");
        open(FamousDoctorActivity.class);
        idleUntil("the toast", () -> context().getString(R.string.add_load_fail).equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------- my doctors, today's doctors

    @Test
    public void swipingUnfollowsAndADoctorOpensTheChat() throws Exception {
        loginAs("13800000001", "123456"); // follows 王建国
        RecyclerView mine = myDoctors();
        // The list's context is the BaseDoctorActivity that myDoctors opened, used here to read
        // the intent it starts.
        BaseDoctorActivity screen = (BaseDoctorActivity) mine.getContext();
        idleUntil("my doctor", () -> mine.getChildCount() == 1);
        assertEquals("王建国", text(mine.getChildAt(0), R.id.name));
        click(mine.getChildAt(0));
        // Tapping the followed doctor opens the chat with hx d1001.
        assertEquals("d1001", next(screen).getStringExtra("hx"));

        click(((ViewGroup) mine.getChildAt(0)).getChildAt(1)); // the row's "取消关注" button
        idleUntil("the unfollow", () -> mine.getVisibility() == View.GONE);
        // With no doctors left, the list is hidden and the empty background is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bg_ll).getVisibility());

        // The same activity with flag famous_doctors lists today's doctors, four in all, and row 1
        // opens the chat.
        BaseDoctorActivity today = open(BaseDoctorActivity.class, "flag", "famous_doctors");
        RecyclerView online = (RecyclerView) today.findViewById(R.id.myDoctor_recyclerView);
        idleUntil("today's doctors", () -> online.getChildCount() == 4);
        click(online.getChildAt(1));
        Intent chat = next(today);
        assertScreen(ChatActivity.class, chat);
        assertEquals("张志强", chat.getStringExtra("nickName"));
    }

    @Test
    public void anErrorReplyLeavesTodaysDoctorsEmpty() {
        answer("/getOnlineDoctor", "{\"code\":1}");
        BaseDoctorActivity today = open(BaseDoctorActivity.class, "flag", "famous_doctors");
        // The wait ends when the refresh indicator stops, which marks the reply as handled. The
        // error leaves the adapter with no items.
        idleUntil("the reply", () -> !today.refreshLayout.isRefreshing());
        assertEquals(0, ((RecyclerView) today.findViewById(R.id.myDoctor_recyclerView)).getAdapter().getItemCount());
    }

    // ---------- hospital

    @Test
    public void aHospitalShowsItselfAndItsDoctors() {
        // Hospital id 2 shows its name, level and three doctors, and row 1 opens did 4.
        HospitalInfoActivity hospital = open(HospitalInfoActivity.class, "id", "2");
        RecyclerView list = (RecyclerView) hospital.findViewById(R.id.recyclerView);
        idleUntil("the hospital", () -> list.getChildCount() == 3);
        assertEquals("城东中心医院", ((TextView) hospital.findViewById(R.id.hos_name)).getText().toString());
        assertEquals("三级乙等", ((TextView) hospital.findViewById(R.id.hos_level)).getText().toString());
        assertEquals("张志强", text(list.getChildAt(0), R.id.doctor_name));
        click(list.getChildAt(1));
        Intent doctor = next(hospital);
        assertScreen(DoctorInfoActivity.class, doctor);
        assertEquals("4", doctor.getStringExtra("did"));
    }

    // ---------- chat

    @Test
    public void aSentTextShowsInTheConversationAndStaysThere() throws Exception {
        loginAs("13800000001", "123456");
        Intent intent = new Intent(context(), ChatActivity.class).putExtra("hx", "d1001")
                .putExtra("nickName", "王建国").putExtra("did", "1");
        ChatActivity chat = open(ChatActivity.class, intent);
        assertEquals("王建国", ((TextView) chat.findViewById(R.id.base_tvCenter)).getText().toString());
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.chat_recyclerView);

        // Sending an empty text is refused with the non_null toast.
        click(chat.findViewById(R.id.chat_send));
        assertEquals(chat.getString(R.string.non_null), ShadowToast.getTextOfLatestToast());
        type(chat, R.id.chat_edit, "医生您好");
        click(chat.findViewById(R.id.chat_send));
        // A sent message appears as one row, and the input is cleared.
        idleUntil("the message", () -> list.getChildCount() == 1);
        assertEquals("医生您好", text(list.getChildAt(0), R.id.chat_content));
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_edit)).getText().toString());

        // Opening the chat again with the same intent must load the earlier message, so sent text
        // outlives the screen.
        RecyclerView again = (RecyclerView) open(ChatActivity.class, intent).findViewById(R.id.chat_recyclerView);
        idleUntil("the earlier message", () -> again.getChildCount() == 1);
        assertEquals("医生您好", text(again.getChildAt(0), R.id.chat_content));
    }

    // ---------- share

    @Test
    public void sharingADoctorReportsSuccess() {
        DoctorInfoActivity profile = profile("1");
        // The share sheet is a Dialog. Choosing weixin shows 分享成功! and closes the sheet.
        click(profile.findViewById(R.id.share_ll));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        click(sheet.findViewById(R.id.share_weixin));
        idleUntil("the share", () -> "分享成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sheet.isShowing());
    }

    // ---------- rules

    @Test
    public void followingAndChattingNeedALogin() {
        // When logged out, following sends the user to the login screen and finishes the profile.
        DoctorInfoActivity profile = profile("1");
        click(profile.findViewById(R.id.love_ll));
        assertScreen(LoginActivity.class, next(profile));
        assertTrue(profile.isFinishing());

        // A new profile is opened because the first one has finished.
        DoctorInfoActivity again = profile("1");
        click(again.findViewById(R.id.sendMessage));
        assertScreen(LoginActivity.class, next(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void clearingTheSearchClearsBothLists() throws Exception {
        loginAs("13800000001", "123456");
        SearchDoctorActivity search = open(SearchDoctorActivity.class);
        RecyclerView all = (RecyclerView) search.findViewById(R.id.recyclerView2);
        RecyclerView mine = (RecyclerView) search.findViewById(R.id.recyclerViewMy);
        type(search, R.id.edit, "王");
        idleUntil("my doctor", () -> mine.getAdapter().getItemCount() == 1);
        // The clear icon appears once the field has text.
        assertEquals(View.VISIBLE, search.findViewById(R.id.iv_cancel).getVisibility());

        click(search.findViewById(R.id.iv_cancel));
        // Advances the main looper clock by 300 ms, so work the clear schedules within that time
        // runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, mine.getAdapter().getItemCount());
        // The all list goes back to holding only its header, and the clear icon then hides.
        assertEquals(1, all.getAdapter().getItemCount()); // the header only
        assertEquals(View.GONE, search.findViewById(R.id.iv_cancel).getVisibility());
    }

    // ---------- helpers

    /** A doctor's profile once it has loaded. */
    private DoctorInfoActivity profile(String did) {
        // The profile's root view turns visible once the doctor has loaded, so waiting for it
        // makes the returned screen ready to read.
        DoctorInfoActivity profile = open(DoctorInfoActivity.class, "did", did);
        idleUntil("the profile", () -> profile.findViewById(R.id.activity_doctor_info).getVisibility() == View.VISIBLE);
        return profile;
    }

    /** My doctors (BaseDoctorActivity as the me and doctors tabs open it) once loaded. */
    private RecyclerView myDoctors() {
        // Opens the list with flag myDoctor and waits until its refresh indicator stops, so the
        // returned list reflects the reply.
        BaseDoctorActivity screen = open(BaseDoctorActivity.class, "flag", "myDoctor");
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.myDoctor_recyclerView);
        idleUntil("my doctors", () -> !screen.refreshLayout.isRefreshing());
        return list;
    }
}
