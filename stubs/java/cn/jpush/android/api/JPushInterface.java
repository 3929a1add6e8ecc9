// Stand-in for the JPush SDK (cn.jpush.android): local notifications scheduled with AlarmManager; no push server.
package cn.jpush.android.api;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    static final String ACTION_LOCAL_NOTIFICATION = "cn.jpush.android.intent.LOCAL_NOTIFICATION";

    /** There is no push server to register with. */
    public static void init(Context context) {
    }

    /** Schedules the notification for its broadcast time; one with the same id is replaced. */
    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        long id = notification.getNotificationId();
        Intent intent = new Intent(context, LocalNotificationReceiver.class)
                .setAction(ACTION_LOCAL_NOTIFICATION)
                .putExtra(EXTRA_NOTIFICATION_ID, (int) id)
                .putExtra(EXTRA_EXTRA, notification.getExtras());
        PendingIntent pending = PendingIntent.getBroadcast(context, (int) id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= 31 && !alarms.canScheduleExactAlarms()) {
            alarms.set(AlarmManager.RTC_WAKEUP, notification.getBroadcastTime(), pending);
        } else {
            alarms.setExact(AlarmManager.RTC_WAKEUP, notification.getBroadcastTime(), pending);
        }
        Set<String> ids = scheduled(context);
        ids.add(String.valueOf(id));
        store(context, ids);
    }

    /** Cancels a scheduled notification that has not fired yet. */
    public static void removeLocalNotification(Context context, long notificationId) {
        Intent intent = new Intent(context, LocalNotificationReceiver.class).setAction(ACTION_LOCAL_NOTIFICATION);
        PendingIntent pending = PendingIntent.getBroadcast(context, (int) notificationId, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pending != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
            pending.cancel();
        }
        forget(context, notificationId);
    }

    /** Cancels every scheduled notification that has not fired yet. */
    public static void clearLocalNotifications(Context context) {
        for (String id : scheduled(context)) {
            removeLocalNotification(context, Long.parseLong(id));
        }
    }

    /** Removes a notification already shown in the status bar. */
    public static void clearNotificationById(Context context, int notificationId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    static void forget(Context context, long notificationId) {
        Set<String> ids = scheduled(context);
        ids.remove(String.valueOf(notificationId));
        store(context, ids);
    }

    private static Set<String> scheduled(Context context) {
        return new HashSet<>(prefs(context).getStringSet("scheduled", new HashSet<String>()));
    }

    private static void store(Context context, Set<String> ids) {
        prefs(context).edit().putStringSet("scheduled", ids).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush_local", Context.MODE_PRIVATE);
    }
}
