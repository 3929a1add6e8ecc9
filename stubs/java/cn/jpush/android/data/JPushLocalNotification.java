// Stand-in for the JPush SDK (cn.jpush.android): a local notification: its id, when it is due, and its JSON extras.
package cn.jpush.android.data;

public class JPushLocalNotification {

    private long notificationId;
    private long broadcastTime;
    private String extras;

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public long getNotificationId() {
        return notificationId;
    }

    /** When it is due, in milliseconds since the epoch. */
    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getExtras() {
        return extras;
    }
}
