/*
 * Handles two JPush broadcasts for medicine reminders: when a notification arrives, it reads the
 * alarm id from the extras JSON and hands it to AlarmStateManager; when a notification is tapped,
 * it stops the ringtone and opens AlarmActivity. Any other action is ignored.
 */
package com.norderia.qmpatient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.norderia.qmpatient.alarm.AlarmStateManager;
import com.norderia.qmpatient.view.activity.AlarmActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收极光本地通知：到时间响铃并设置下一次，点击通知打开吃药提醒
 */

public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            try {
                JSONObject jsonObject = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
                // optString yields "" when the extras lack alarmId, rather than throwing.
                AlarmStateManager.getInstance().updateAlarm(context, jsonObject.optString("alarmId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("cn.jpush.android.intent.MASSAGE_ONCLICK".equals(intent.getAction())) {
            AlarmStateManager.getInstance().stopAlarmRingtone();
            Intent alarmIntent = new Intent(context, AlarmActivity.class);
            // Needed because a receiver's context is not an Activity, so starting one from here
            // requires a new task.
            alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(alarmIntent);
        }
    }
}
