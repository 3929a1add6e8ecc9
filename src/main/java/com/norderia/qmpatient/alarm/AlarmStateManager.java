/*
 * Schedules and fires medication reminders. setStartAlarm turns each "HH:mm" slot into a ClockInfo
 * row keyed by a numeric alarm id and registers a JPush local notification for it. Given that id,
 * updateAlarm plays the ringtone and status-bar notification when the type's rule allows it, then
 * moves the stored time forward and registers the next notification. deleteAlarm clears a
 * medicine's rows and their pending notifications before new ones are set. One shared instance
 * holds the Handler and the cached Ringtone, so the three-second auto-stop and stopAlarmRingtone
 * act on the same sound.
 */
package com.norderia.qmpatient.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.norderia.qmpatient.R;
import com.norderia.qmpatient.model.db.ClockInfo;
import com.norderia.qmpatient.receiver.JPushReceiver;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.SaveCallback;

public class AlarmStateManager {

    /**
     * 86,400,000 ms, which fits in int before the value is stored as long.
     */
    public static final long ONE_DAY = 24 * 60 * 60 * 1000;


    private static AlarmStateManager alarmStateManager;
    /**
     * Created in the constructor, so it uses the Looper of the thread that first calls
     * getInstance; that thread must have one, as the main thread does.
     */
    private Handler mHandler;
    /**
     * Fetched on the first startClock and reused afterwards, so later stop calls reach the sound
     * that is playing.
     */
    private Ringtone ringtone;

    /**
     * Every notification from setNotification uses this one id, so a new reminder replaces the
     * previous one in the status bar instead of stacking.
     */
    public static int notifyID = 520;

    private AlarmStateManager(){
        mHandler = new Handler();
    }

    public static AlarmStateManager getInstance() {
        if (alarmStateManager == null) {
            synchronized (AlarmStateManager.class) {
                if (alarmStateManager == null) {
                    alarmStateManager = new AlarmStateManager();
                }
            }
        }
        return alarmStateManager;
    }

    /**
     * 找出闹钟表里边数据，进行找寻下次需要的数据，比如加一天等
     * 找寻到后闹钟响起，并设置下一次的本地通知
     */
    public void updateAlarm(Context context,String alarmId) {
        // alarmId is the value built by getNotificationId; only the first matching row is used,
        // and an unknown id returns without doing anything.
        List<ClockInfo> list = DataSupport.where("alarmId=?", alarmId).find(ClockInfo.class);
        if (list == null || list.size() == 0) {
            return;
        }
        ClockInfo clockInfo = list.get(0);
        long nextAlarmTime = 0L;
        switch (clockInfo.type) {
            case "0":
            case "1":
            case "3":
                // Types 0 and 1 advance one day from the stored time, not from the current clock,
                // so the slot keeps its time of day.
                nextAlarmTime = ONE_DAY * 1;//一天
                // Type 3 waits do_cycle extra days: stored time T with do_cycle "2" becomes T + 3
                // × ONE_DAY. do_cycle must parse as an integer or parseInt throws.
                if (clockInfo.type.equals("3")){
                    int space = Integer.parseInt(clockInfo.do_cycle);
                    nextAlarmTime = nextAlarmTime * (space + 1);
                }
                nextAlarmTime += Long.parseLong(clockInfo.time);
                startClock(context);
                break;
            case "2":
                // Weekly plans step one day at a time and decide on each day whether to ring, so
                // no day is skipped in the check.
                nextAlarmTime = ONE_DAY * 1;//一天，每天检查是否为设定的星期
                nextAlarmTime += Long.parseLong(clockInfo.time);
                Calendar calendar = Calendar.getInstance();
                // 获取指定日期转换成对应的周
                int week = calendar.get(Calendar.DAY_OF_WEEK);//周天是1、周1是2，周2是3，以此类推，限定周天为7
                // Calendar counts Sunday as 1, so week-1 maps Monday to 1 through Saturday to 6,
                // and Sunday is checked as 7, the number ChooseWeekView stores for it. do_cycle is
                // matched by substring.
                boolean weekFlag = clockInfo.do_cycle.contains(String.valueOf(week == 1 ? 7 : week-1));
                if (weekFlag || (week == 1 && clockInfo.do_cycle.equals("7"))){
                    startClock(context);
                }
                break;

        }
        // A type outside 0 to 3 leaves nextAlarmTime at 0, which is then stored and scheduled as
        // is.
        clockInfo.time = String.valueOf(nextAlarmTime);
        clockInfo.saveOrUpdate("alarmId=?", alarmId);
        // Reuses alarmId as the notification id, keeping one id per slot so deleteAlarm can remove
        // it later.
        openJPushLocalNotification(context, nextAlarmTime, Long.parseLong(alarmId));
    }

    /**
     * 设置闹钟的开始，设置时候存储
     */
    public void setStartAlarm(Context context, String id, String type, String do_cycle, String time) {
        // Clears this medicine's previous rows and notifications first, so calling again with new
        // times replaces the plan instead of adding to it.
        deleteAlarm(context, id);
        // time is a comma-separated list of "HH:mm" slots; "08:00,20:30" gives two rows and two
        // notifications. A slot without ":" throws ArrayIndexOutOfBoundsException.
        String times[] = time.split(",");
        for (String strs : times) {
            final ClockInfo clockInfo = new ClockInfo();
            clockInfo.medicineId = id;
            clockInfo.type = type;
            clockInfo.do_cycle = do_cycle;
            String dateTime[] = strs.split(":");
            String hourStr = dateTime[0];
            String minuteStr = dateTime[1];
            clockInfo.do_hour = hourStr;
            clockInfo.do_minute = minuteStr;
            // Only hour and minute are set, so the seconds and milliseconds of the current moment
            // stay in the scheduled time.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourStr));
            calendar.set(Calendar.MINUTE, Integer.parseInt(minuteStr));
            final long time_final;
            // A slot at or within 8 seconds of now moves forward: at 09:00 the slot 08:30 becomes
            // 08:30 tomorrow, or with type 3 and do_cycle "1" the day after tomorrow.
            if (calendar.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()+8000L){
                if (type.equals("3")){
                    time_final = calendar.getTimeInMillis() + ONE_DAY*(Integer.parseInt(do_cycle)+1);
                }else {
                    time_final = calendar.getTimeInMillis() + ONE_DAY;
                }
            }else {
                time_final = calendar.getTimeInMillis();
            }
            clockInfo.time = String.valueOf(time_final);
            // medicineId × 10000 + hour × 100 + minute: medicine 12 at 08:30 gives 120830, so each
            // time slot of one medicine gets its own id.
            final long notificationId = getNotificationId(id,Integer.parseInt(hourStr),Integer.parseInt(minuteStr));
            clockInfo.alarmId = String.valueOf(notificationId);
            // The notification is registered only after the row is saved, and not at all if the
            // save fails, so a notification set here always has a row updateAlarm can find.
            clockInfo.saveAsync().listen(new SaveCallback() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        openJPushLocalNotification(context, time_final, notificationId);
                    }
                }
            });
        }

    }
    /**
     * 删除所有设置的建议过的闹钟
     */
    public void deleteAlarm(Context context, String id) {
        List<ClockInfo> list = DataSupport.where("medicineId=?", id).find(ClockInfo.class);
        if (list == null || list.size() <= 0) {
            return;
        }
        for (ClockInfo clockInfo : list) {
            // Ids were built as longs by getNotificationId; parseInt here requires them to fit in
            // int.
            JPushInterface.removeLocalNotification(context, Integer.parseInt(clockInfo.alarmId));
        }
        DataSupport.deleteAll(ClockInfo.class, "medicineId=?",id);
    }

    /**
     * 极光的推送，用于它来管理
     */
    private void openJPushLocalNotification(Context context,final long time,final long notificationId){
            // Broadcast time is an absolute epoch-millisecond value; the id also goes into the
            // JSON extras under "alarmId", the same string updateAlarm looks up.
            JPushLocalNotification jPushLocalNotification = new JPushLocalNotification();
            jPushLocalNotification.setNotificationId(notificationId);
            jPushLocalNotification.setBroadcastTime(time);
            Map<String,String> map = new HashMap<>();
            map.put("alarmId",String.valueOf(notificationId));
            JSONObject jsonObject = new JSONObject(map);
            jPushLocalNotification.setExtras(jsonObject.toString());
            JPushInterface.addLocalNotification(context,jPushLocalNotification);
        }

    private long getNotificationId(String medicineId,int hour,int minute){
        int mid = Integer.parseInt(medicineId);
        return mid*10000 + hour*100 +minute;
    }
    /**
     * 开始进行闹钟声音播放，使用多媒体
     */
    private void startClock(Context context){
        // getRingtone can return null, so both play and the delayed stop check for it.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (ringtone == null){
            ringtone = RingtoneManager.getRingtone(context, uri);
        }
        if (ringtone != null){
            ringtone.play();
        }
        //当播放多长时间后，进行状态的停止
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ringtone != null){
                    ringtone.stop();
                }
            }
        },1000*3);
        setNotification(context);
    }

    /**
     * 设置notification手机系统手机顶部通知栏
     */
    private void setNotification(Context context) {
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        android.support.v4.app.NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.launcher)
                .setContentTitle("通知")
                .setTicker("您有新的通知!")
                .setAutoCancel(true)
                .setContentText("服药时间到了!");
        // Tapping the notification sends a broadcast with this action to JPushReceiver; request
        // code 200 with FLAG_UPDATE_CURRENT keeps one PendingIntent across reminders.
        Intent intentNotification = new Intent(context, JPushReceiver.class);
        intentNotification.setAction("cn.jpush.android.intent.MASSAGE_ONCLICK");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                200, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // 闪光灯的设置，下边是绿色灯光，亮一秒，灭一秒
        notification.ledARGB = Color.GREEN;
        notification.ledOnMS = 1000;
        notification.ledOffMS = 1000;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // 手机振动，需要权限的
        long[] pattern = {0, 1000, 1000, 1000};
        notification.vibrate = pattern;
        // 提示音在自定义的闹钟里边有呈现，在这里就不进行设置。

        notifyManager.notify(notifyID, notification);
    }

    /**
     * 闹钟停止，统一管理
     */
    public void stopAlarmRingtone(){
        if (ringtone != null){
            ringtone.stop();
            // Also drops the pending three-second stop; nothing is cleared when the ringtone was
            // never created.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

}
