// Stand-in for the JPush SDK (cn.jpush.android): local notifications scheduled with AlarmManager; no push server.
package cn.jpush.android.api;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    /** There is no push server to register with. */
    public static void init(Context context) {
    }

    /** Schedules the notification for its broadcast time; one with the same id is replaced. */
    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        long id = notification.getNotificationId();
        Intent intent = new Intent(context, LocalNotificationReceiver.class)
                .putExtra(EXTRA_NOTIFICATION_ID, (int) id)
                .putExtra(EXTRA_EXTRA, notification.getExtras());
        PendingIntent pending = PendingIntent.getBroadcast(context, (int) id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .setExact(AlarmManager.RTC_WAKEUP, notification.getBroadcastTime(), pending);
    }

    /** Cancels a scheduled notification that has not fired yet. */
    public static void removeLocalNotification(Context context, long notificationId) {
        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, (int) notificationId, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pending != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
            pending.cancel();
        }
    }
}
