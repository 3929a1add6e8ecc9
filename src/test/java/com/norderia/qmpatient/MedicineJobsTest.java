/*
 * Robolectric tests that drive the medicine-plan form, the medicine box list and the reminder
 * pipeline through the app's own activities. Results are checked in three places: the server's
 * plan list fetched with post, the LitePal ClockInfo table, and the alarms held by the shadow
 * AlarmManager. Reminders come either from saving a plan or from calling
 * AlarmStateManager.setStartAlarm directly. Each fire delivers one scheduled alarm and idles the
 * main looper, so the app has notified and rescheduled before the asserts run. The time-wheel
 * tests skip touch and feed wheel selections straight to WheelTimePicker.onItemSelected.
 */
package com.norderia.qmpatient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelTimePicker;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norderia.qmpatient.adapter.AddMedicineAdapter;
import com.norderia.qmpatient.alarm.AlarmStateManager;
import com.norderia.qmpatient.model.bean.LoginBean;
import com.norderia.qmpatient.model.db.ClockInfo;
import com.norderia.qmpatient.model.db.MedicineNameInfo;
import com.norderia.qmpatient.utils.PrefUtils;
import com.norderia.qmpatient.view.activity.AddMedicineTimeActivity;
import com.norderia.qmpatient.view.activity.AlarmActivity;
import com.norderia.qmpatient.view.activity.MedicineBoxActivity;
import com.norderia.qmpatient.widget.AddTheTimeLinearLayout;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The medicine box, adding a plan and its reminders. */
public class MedicineJobsTest extends JobTest {

    // ---------- add a plan

    @Test
    public void dailyPlanIsSavedListedAndSchedulesTwoReminders() throws Exception {
        LoginBean login = loginAs("13800000002", "123456");
        AddMedicineTimeActivity add = open(AddMedicineTimeActivity.class);
        fillMedicine(add, 0, "缬沙坦胶囊", "1");
        // Chooses the daily cycle, which the box row later shows as 每天.
        click(add.findViewById(R.id.add_medicine_day));
        AddTheTimeLinearLayout times = add.findViewById(R.id.add_medicine_time_ll);
        click(times.getChildAt(times.getChildCount() - 1));      // "+": a second time, 12:00
        // Opens the time dialog for child 1 of the time row; the wheels below set it to 20:00, and
        // the saved plan must then list 08:00,20:00.
        click(times.getChildAt(1));
        WheelTimePicker wheel = ShadowDialog.getLatestDialog().findViewById(R.id.wheel_time);
        scroll(wheel, R.id.wheel_time_picker_hour, "08时");
        scroll(wheel, R.id.wheel_time_picker_minute, "00分");
        scroll(wheel, R.id.wheel_time_picker_24, "下午");                 // 08:00 下午 is 20:00
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        click(add.findViewById(R.id.base_tvRight));
        // Saving is asynchronous, so the test waits for the activity to finish before reading the
        // server.
        idleUntil("the plan saved", add::isFinishing);

        // The server keeps all of a plan's times as one comma-joined string in do_time.
        String plans = post("/Api/User/getMedicinePlanList", "uid", login.uid, "token", login.token, "sign", "s", "type", "1");
        assertTrue(plans.contains("\"do_time\":\"08:00,20:00\""));
        // Each saved time gives one ClockInfo row and one scheduled alarm, and both counts must
        // reach two before trigger times are read.
        idleUntil("two reminders", () -> DataSupport.findAll(ClockInfo.class).size() == 2 && alarms().size() == 2);
        // nextAt gives the next occurrence of a time. At 10:00 now, morning is tomorrow 08:00 and
        // evening is today 20:00, so the earlier one, index 0 of the sorted alarms(), is the
        // evening alarm.
        long morning = nextAt(8, 0), evening = nextAt(20, 0);
        assertEquals(Math.min(morning, evening), alarms().get(0).triggerAtTime, 10000);
        assertEquals(Math.max(morning, evening), alarms().get(1).triggerAtTime, 10000);

        MedicineBoxActivity box = open(MedicineBoxActivity.class);
        RecyclerView list = box.findViewById(R.id.mybox_list);
        // The list fills from a network reply, so its count is polled; layout then gives the
        // RecyclerView child views to read.
        idleUntil("the plan listed", () -> list.getAdapter().getItemCount() == 1);
        layout(box);
        View row = list.getChildAt(0);
        assertEquals("缬沙坦胶囊", ((TextView) row.findViewById(R.id.mybox_list_name)).getText().toString());
        assertEquals("每天", ((TextView) row.findViewById(R.id.mybox_list_type)).getText().toString());
        // A plan's times are shown joined by four spaces.
        assertEquals("08:00    20:00", ((TextView) row.findViewById(R.id.mybox_list_time)).getText().toString());
    }

    // ---------- reminder

    @Test
    public void reminderRingsNotifiesAndSchedulesTheNextDay() throws Exception {
        // Players are collected in creation order: index 0 is created by the fired reminder and
        // index 1 by the alarm screen.
        List<ShadowMediaPlayer> rings = alarmSound();
        // The result is read back from the shadow AlarmManager, not from this call.
        AlarmStateManager.getInstance().setStartAlarm(context(), "1", "1", "1", "08:00");
        idleUntil("the reminder", () -> alarms().size() == 1);
        long first = alarms().get(0).triggerAtTime;

        // One fire must ring once and post exactly one auto-cancelling notification. It must also
        // leave one alarm exactly ONE_DAY after the first, with that trigger time written to the
        // ClockInfo row as a millisecond string.
        fire(alarms().get(0));
        assertEquals(ShadowMediaPlayer.State.STARTED, rings.get(0).getState());
        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("服药时间到了!", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertTrue((shown.get(0).flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(1, alarms().size());
        assertEquals(first + AlarmStateManager.ONE_DAY, alarms().get(0).triggerAtTime);
        assertEquals(String.valueOf(first + AlarmStateManager.ONE_DAY), DataSupport.findAll(ClockInfo.class).get(0).time);
        // The ring stops by itself: after 3 s of main-looper time the player is in END, although
        // its registered media lasts 60 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ShadowMediaPlayer.State.END, rings.get(0).getState());

        // Tapping the notification starts AlarmActivity, which is then opened with that started
        // intent.
        shown.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        AlarmActivity alarm = open(AlarmActivity.class, shadowOf((Application) context()).getNextStartedActivity());
        assertEquals(ShadowMediaPlayer.State.STARTED, rings.get(1).getState());
        // Confirming the dose stops the screen's ring and finishes the activity.
        click(alarm.findViewById(R.id.Confirm_medication));
        assertEquals(ShadowMediaPlayer.State.END, rings.get(1).getState());
        assertTrue(alarm.isFinishing());
    }

    @Test
    public void leavingTheAlarmOpensNoSecondHomeScreen() {
        alarmSound();
        AlarmActivity alarm = open(AlarmActivity.class);
        // With the alarm screen left untouched for 3 minutes of looper time, it moves on to
        // HomeActivity by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertScreen(HomeActivity.class, next(alarm));
        // Once the alarm screen is closed, nothing it queued may start another HomeActivity.
        close(alarm);                               // the home screen covers it, or the user presses home
        assertNull(next(alarm));
    }

    // ---------- medicine box

    @Test
    public void deletingThePlanRemovesItAndItsReminders() throws Exception {
        LoginBean login = loginAs("13800000001", "123456");
        // A reminder is scheduled first, so the delete has a ClockInfo row and an alarm to remove.
        AlarmStateManager.getInstance().setStartAlarm(context(), "1", "1", "1", "08:00");
        idleUntil("the reminder", () -> alarms().size() == 1);

        MedicineBoxActivity box = open(MedicineBoxActivity.class);
        RecyclerView list = box.findViewById(R.id.mybox_list);
        // Opening the box also syncs the drug names: 14 MedicineNameInfo rows, with version code 3
        // saved under medicineVersionCode.
        idleUntil("the plan and the drug names", () -> list.getAdapter().getItemCount() == 1
                && DataSupport.findAll(MedicineNameInfo.class).size() == 14);
        assertEquals("3", PrefUtils.getString(box, "medicineVersionCode", ""));
        layout(box);
        click(((ViewGroup) list.getChildAt(0)).getChildAt(1));     // the swipe menu's 删除
        idleUntil("the plan gone", () -> list.getAdapter().getItemCount() == 0);

        // With the list empty, the no-plan placeholder shows.
        assertEquals(View.VISIBLE, box.findViewById(R.id.mybox_no_add_rl).getVisibility());
        assertTrue(DataSupport.findAll(ClockInfo.class).isEmpty());
        assertTrue(alarms().isEmpty());
        String plans = post("/Api/User/getMedicinePlanList", "uid", login.uid, "token", login.token, "sign", "s", "type", "1");
        assertFalse(plans.contains("阿司匹林"));
    }

    @Test
    public void twoQuickDeletesRemoveBothPlans() throws Exception {
        LoginBean login = loginAs("13800000001", "123456");
        // A second plan is added straight through the API, so the box lists two.
        post("/Api/User/medicinePlanAdd", "uid", login.uid, "token", login.token, "sign", "s", "type", "1",
                "title", "百令胶囊", "do_time", "09:00", "do_cycle", "1", "standard", "{}");
        MedicineBoxActivity box = open(MedicineBoxActivity.class);
        RecyclerView list = box.findViewById(R.id.mybox_list);
        idleUntil("two plans", () -> list.getAdapter().getItemCount() == 2);
        layout(box);
        // Replies to delMedicinePlan are held until run, so both deletes are issued while the list
        // still shows both rows.
        Runnable replies = hold("/delMedicinePlan");
        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();    // 删除 row 0, then row 1
        ((ViewGroup) list.getChildAt(1)).getChildAt(1).performClick();
        replies.run();
        // Both plans must be gone once the held replies are let through.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    // ---------- rules: next times

    @Test
    public void everyNDaysPlanComesBackAfterNPlusOneDays() throws Exception {
        // Here the first trigger is midnight plus three days, within a minute, and each fire moves
        // it three more days. The third argument is 2, so the plan returns after 2 + 1 days.
        AlarmStateManager.getInstance().setStartAlarm(context(), "5", "3", "2", "00:00");
        idleUntil("the reminder", () -> alarms().size() == 1);
        long first = alarms().get(0).triggerAtTime;
        assertEquals(midnight() + 3 * AlarmStateManager.ONE_DAY, first, 60000);

        fire(alarms().get(0));
        assertEquals(first + 3 * AlarmStateManager.ONE_DAY, alarms().get(0).triggerAtTime);
    }

    @Test
    public void weeklyPlanRingsOnlyOnItsDaysWithSundayAsSeven() throws Exception {
        // Maps Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7. On a Wednesday, DAY_OF_WEEK
        // 4 gives today 3, withToday "3,7" and otherDay "4". On a Sunday, today is 7, withToday is
        // "6,7" and otherDay is 7 % 7 + 1 = 1.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7
                : Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        String withToday = today == 7 ? "6,7" : today + ",7";
        String otherDay = String.valueOf(today % 7 + 1);

        // A plan for another weekday still fires, but shows no notification and moves on by one
        // day.
        AlarmStateManager.getInstance().setStartAlarm(context(), "6", "2", otherDay, "00:00");
        idleUntil("the reminder", () -> alarms().size() == 1);
        long first = alarms().get(0).triggerAtTime;
        fire(alarms().get(0));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertEquals(first + AlarmStateManager.ONE_DAY, alarms().get(0).triggerAtTime);

        AlarmStateManager.getInstance().setStartAlarm(context(), "6", "2", withToday, "00:00");
        // Setting the plan again replaces its alarm. The wait ends only when the alarm left
        // triggers before first + 60 s, not the rescheduled one a day later.
        idleUntil("the new reminder", () -> alarms().size() == 1 && alarms().get(0).triggerAtTime < first + 60000);
        fire(alarms().get(0));
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
    }

    // ---------- rules: the plan form

    @Test
    public void emptyNameOrDosageIsRefused() throws Exception {
        loginAs("13800000002", "123456");
        AddMedicineTimeActivity add = open(AddMedicineTimeActivity.class);
        RecyclerView medicines = add.findViewById(R.id.recyclerView);
        String refused = add.getString(R.string.medicineNmae_dosage_null);

        // Adding a row while row 0 is empty is refused with the toast, and no row is added.
        click(add.findViewById(R.id.add_medicine_item));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertEquals(1, medicines.getAdapter().getItemCount());

        fillMedicine(add, 0, "缬沙坦胶囊", "1");
        click(add.findViewById(R.id.add_medicine_item));
        layout(add);
        assertEquals(2, medicines.getChildCount());
        fillMedicine(add, 1, "百令胶囊", "");
        // The toast is reset, so the next assertion can only match a toast shown by the save.
        ShadowToast.reset();
        click(add.findViewById(R.id.base_tvRight));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // A refused save keeps the form open.
        assertFalse(add.isFinishing());
    }

    @Test
    public void timeWheelKeepsTheAfternoon() {
        WheelTimePicker wheel = new WheelTimePicker(context());
        wheel.setCurrentTime(15, 30);
        // The hour wheel shows 12-hour labels. From 15:30 the afternoon half is kept, so 04
        // becomes 16, and turning the half wheel to 上午 gives 04.
        scroll(wheel, R.id.wheel_time_picker_hour, "04时");
        assertEquals("16", wheel.getSelectedHour());
        scroll(wheel, R.id.wheel_time_picker_24, "上午");
        assertEquals("04", wheel.getSelectedHour());
    }

    @Test
    public void timeWheelTakesNoonAsAfternoonAndKeepsTheMinute() {
        TimeZone zone = TimeZone.getDefault();
        // Sets a default zone whose clock reads noon, with an offset of 12 minus the current UTC
        // hour. At 03:xx UTC this gives GMT+9, at 20:xx UTC GMT-8, so it stays within
        // GMT-11..GMT+12. The zone is restored right after the constructor, so only the wheel's
        // initial time sees noon.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - System.currentTimeMillis() / 3600000 % 24)));
        WheelTimePicker wheel = new WheelTimePicker(context());        // built at noon
        TimeZone.setDefault(zone);
        scroll(wheel, R.id.wheel_time_picker_hour, "01时");
        // Noon counts as afternoon, so the hour label 01 gives 13.
        assertEquals("13", wheel.getSelectedHour());

        int[] told = new int[2];
        wheel.setOnTimeSelectedListener((hour, minute) -> { told[0] = hour; told[1] = minute; });
        // After setCurrentTime(12, 30), choosing hour 02 must report 14:30 to the listener,
        // keeping the minute that was set.
        wheel.setCurrentTime(12, 30);
        scroll(wheel, R.id.wheel_time_picker_hour, "02时");
        assertArrayEquals(new int[]{14, 30}, told);
    }

    @Test
    public void aRecycledMedicineRowLeavesItsFormerItemAlone() {
        AddMedicineTimeActivity add = open(AddMedicineTimeActivity.class);
        fillMedicine(add, 0, "缬沙坦胶囊", "1");
        click(add.findViewById(R.id.add_medicine_item));
        fillMedicine(add, 1, "百令胶囊", "2");
        RecyclerView list = add.findViewById(R.id.recyclerView);
        AddMedicineAdapter adapter = (AddMedicineAdapter) list.getAdapter();
        // Rebinds row 0's holder to item 1, as RecyclerView does when it reuses a row. Item 0's
        // name and dosage must stay as they were filled.
        adapter.onBindViewHolder((BaseViewHolder) list.findViewHolderForAdapterPosition(0), 1);     // row 0 scrolled away, reused
        assertEquals("缬沙坦胶囊", adapter.getData().get(0).getMedicineName());
        assertEquals("1", adapter.getData().get(0).getMedicineDosage());
    }

    // ---------- helpers

    private static void fillMedicine(AddMedicineTimeActivity add, int i, String name, String dosage) {
        // Lays the form out first so its rows exist. i is a child index, which matches the item's
        // position only while no row is scrolled off.
        layout(add);
        View row = ((RecyclerView) add.findViewById(R.id.recyclerView)).getChildAt(i);
        ((EditText) row.findViewById(R.id.add_medicine_name)).setText(name);
        ((EditText) row.findViewById(R.id.add_medicine_dosage)).setText(dosage);
    }

    /** What a wheel tells the time picker when the user scrolls it to text (it reads the text only). */
    private static void scroll(WheelTimePicker wheel, int id, String text) {
        wheel.onItemSelected((WheelPicker) wheel.findViewById(id), text, 0);
    }

    /** A device with an alarm sound; returns the players its ringtones start. */
    private static List<ShadowMediaPlayer> alarmSound() {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // Registers the alarm ringtone as 60 s of playable media, so a player given that URI can
        // prepare and start. The ring volume is then set to a nonzero 5.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context(), uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ((AudioManager) context().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        // The shadow's list is copied and sorted by trigger time, so index 0 is the earliest
        // alarm.
        List<ShadowAlarmManager.ScheduledAlarm> list = new ArrayList<>(shadowOf(
                (AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms());
        list.sort((a, b) -> Long.compare(a.triggerAtTime, b.triggerAtTime));
        return list;
    }

    /** The alarm goes off: the JPush stand-in delivers it to the app's receiver. */
    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Idling the main looper lets the broadcasts the fire sets off run before the caller
        // asserts.
        shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static long nextAt(int hour, int minute) {
        // Keeps the current seconds and milliseconds. A result no more than 8 s ahead of now moves
        // to tomorrow: at 10:00:30, nextAt(8, 0) is today 08:00:30, already past, so it returns
        // tomorrow 08:00:30.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        long time = calendar.getTimeInMillis();
        return time <= System.currentTimeMillis() + 8000 ? time + AlarmStateManager.ONE_DAY : time;
    }

    private static long midnight() {
        // The start of today in the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
