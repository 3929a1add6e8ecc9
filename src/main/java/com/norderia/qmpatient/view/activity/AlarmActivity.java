/*
 * Plays the default alarm sound as a medication reminder until the user confirms, leaves the
 * screen or three minutes pass, then brings up HomeActivity. Confirming finishes the activity, and
 * onStop opens home only in that finishing case, while the timeout opens home itself.
 */
package com.norderia.qmpatient.view.activity;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norderia.qmpatient.HomeActivity;
import com.norderia.qmpatient.R;

/**
 * 提醒吃药的Activity
 */

public class AlarmActivity extends AppCompatActivity {
    private Ringtone ringtone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        ButterKnife.bind(this);
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        ringtone = RingtoneManager.getRingtone(this, notification);
        ringtone.play();
        //三分钟没有操作就停止铃声并回到首页
        mHandler.postDelayed(runnable, 1000*60*3);

    }
    /**
     * Stops the sound and cancels the pending timeout, so the timeout cannot open home again after
     * finish.
     */
    @OnClick(R.id.Confirm_medication)
    public void onClick() {
        if (null != ringtone) {
            ringtone.stop();
        }
        mHandler.removeCallbacks(runnable);
        finish();

    }
    @Override
    protected void onStop() {
        // onStop also runs when home covers this screen after the timeout; isFinishing is then
        // false, so home is not opened a second time.
        super.onStop();
        if (null != ringtone) {
            ringtone.stop();
        }
        mHandler.removeCallbacks(runnable);
        //确认吃药关闭时回到首页；超时已打开首页，按home键时不再拉回前台
        if (isFinishing()) {
            startActivity(new Intent(this, HomeActivity.class));
        }
    }

    /**
     * Created with the main thread's looper, so the timeout runnable runs on the UI thread.
     */
    Handler mHandler=new Handler();
    Runnable  runnable=new Runnable() {
        @Override
        public void run() {
            if (null != ringtone) {
                ringtone.stop();
            }
            startActivity(new Intent(AlarmActivity.this, HomeActivity.class));
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ringtone = null;

    }
}
