/*
 * Joins an hour wheel, a minute wheel and an am/pm wheel, inflated from one layout, into a single
 * time picker that starts at the device's current time. The is24 attribute is read once in the
 * constructor; it is passed to the hour wheel and, when true, hides the am/pm wheel. Scroll
 * callbacks from all three wheels arrive in onItemSelected. It keeps mHour and mMinute as the
 * shown values, and mCurrentHour and mCurrentMinute as the 0–23 hour and the minute that the
 * getters return zero-padded. setCurrentTime moves the wheels to a given time.
 */
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.R;
import com.aigestudio.wheelpicker.WheelPicker;

import java.util.Calendar;

/**
 * [时间选择器]
 */
public class WheelTimePicker extends LinearLayout implements WheelPicker.OnItemSelectedListener {

    private WheelHourPicker mHourWheel;
    private WheelMinutePicker mMinuteWheel;
    private Wheel24Picker m24Wheel;
    /**
     * 0–23 hour read by getSelectedHour; it differs from mHour by 12 in 12-hour mode while 下午 is
     * selected.
     */
    private int mCurrentHour = 1;
    private int mHour;
    private int mMinute;
    /**
     * Every shown update sets this to the same value as mMinute.
     */
    private int mCurrentMinute;
    /**
     * True while 下午 is selected, by the am/pm wheel or by setCurrentTime / initTime. In 12-hour
     * mode this adds 12 to the reported hour.
     */
    private boolean isAmPm;

    /**
     * Set only in the constructor, so the am/pm wheel stays hidden or shown for the view's life.
     */
    private boolean is24Hour;



    /**
     * 状态监听
     */
    private OnTimeSelectedListener onTimeSelectedListener;

    public WheelTimePicker(Context context) {
        this(context, null);
    }

    public WheelTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read before inflating because is24Hour decides how the hour wheel is set up and whether
        // the am/pm wheel is hidden.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WheelTimePicker);
        is24Hour = ta.getBoolean(R.styleable.WheelTimePicker_is24, false);
        ta.recycle();
        LayoutInflater.from(context).inflate(R.layout.view_wheel_time_picker, this);
        // The casts need the layout to declare these IDs with these wheel classes; any other view
        // type throws ClassCastException.
        mHourWheel = (WheelHourPicker) findViewById(R.id.wheel_time_picker_hour);
        mMinuteWheel = (WheelMinutePicker) findViewById(R.id.wheel_time_picker_minute);
        m24Wheel = (Wheel24Picker) findViewById(R.id.wheel_time_picker_24);
        mHourWheel.setDate(is24Hour);
        // One listener serves all three wheels; onItemSelected tells them apart by view ID.
        mHourWheel.setOnItemSelectedListener(this);
        mMinuteWheel.setOnItemSelectedListener(this);
        m24Wheel.setOnItemSelectedListener(this);
        if (is24Hour)
            m24Wheel.setVisibility(GONE);
        // Styles are applied first, then the wheels are moved to the current time.
        initWheel();
        initTime();
    }

    private void initWheel() {
        // setCyclic reaches only the hour and minute wheels; the other settings reach all three.
        setIndicator(true);
        setIndicatorColor(0xFF1ED06D);
        setCyclic(true);
        setVisibleItemCount(3);
        setSelectedItemTextColor(0xFF1ED06D);
    }

    /**
     * Takes hour on the 0–23 scale. In 12-hour mode, (15, 30) sets mCurrentHour 15, mHour 3 and
     * isAmPm true, then selects 下午 and hour 3.
     */
    public void setCurrentTime(int hour, int minute) {
        mCurrentHour = hour;
        mCurrentMinute = minute;
        mMinute = minute;
        isAmPm = hour >= 12;
        mHour = is24Hour ? hour : hour % 12;
        if (is24Hour) {
            mHourWheel.setCurrentHour(hour);
        } else {

            // Hours from 12 select 下午 (index 1) and show hour minus 12, so 15 shows 3 下午 and 12
            // shows 0 下午. Hours below 12 select 上午 and are shown as given.
            if (hour >= 12) {
                m24Wheel.setSelectedItemPosition(1, false);
                mHourWheel.setCurrentHour(hour - 12);
            } else {
                m24Wheel.setSelectedItemPosition(0, false);
                mHourWheel.setCurrentHour(hour);
            }
        }
        mMinuteWheel.setCurrentMinute(minute);
    }

    /**
     * Does the same steps as setCurrentTime, using the Calendar's hour of day and minute.
     */
    private void initTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        mCurrentHour = hour;
        mCurrentMinute = minute;
        mMinute = minute;
        isAmPm = hour >= 12;
        mHour = is24Hour ? hour : hour % 12;
        if (is24Hour) {
            mHourWheel.setCurrentHour(hour);
        } else {
            if (hour >= 12) {
                m24Wheel.setSelectedItemPosition(1, false);
                mHourWheel.setCurrentHour(hour - 12);
            } else {
                m24Wheel.setSelectedItemPosition(0, false);
                mHourWheel.setCurrentHour(hour);
            }
        }
        mMinuteWheel.setCurrentMinute(minute);
    }

    /**
     * 设置高亮条目数值的文字的字体颜色
     *
     * @param textColor 字体颜色
     */
    private void setSelectedItemTextColor(int textColor) {
        mHourWheel.setSelectedItemTextColor(textColor);
        mMinuteWheel.setSelectedItemTextColor(textColor);
        m24Wheel.setSelectedItemTextColor(textColor);
    }

    /**
     * 设置字体大小
     *
     * @param itemTextSize 字体大小
     */
    public void setItemTextSize(int itemTextSize) {
        mHourWheel.setItemTextSize(itemTextSize);
        mMinuteWheel.setItemTextSize(itemTextSize);
        m24Wheel.setItemTextSize(itemTextSize);
    }

    /**
     * 设置一屏多少个
     *
     * @param count 可见条目数
     */
    private void setVisibleItemCount(int count) {
        mHourWheel.setVisibleItemCount(count);
        mMinuteWheel.setVisibleItemCount(count);
        m24Wheel.setVisibleItemCount(count);
    }

    /**
     * 设置滚轮是否为循环滚动模式
     *
     * @param cyclic 是否为循环滚动模式
     */
    private void setCyclic(boolean cyclic) {
        mHourWheel.setCyclic(cyclic);
        mMinuteWheel.setCyclic(cyclic);
    }

    /**
     * 设置指示器颜色
     *
     * @param indicatorColor 指示器颜色
     */
    private void setIndicatorColor(int indicatorColor) {
        mHourWheel.setIndicatorColor(indicatorColor);
        mMinuteWheel.setIndicatorColor(indicatorColor);
        m24Wheel.setIndicatorColor(indicatorColor);
    }

    /**
     * 设置是否显示指示器
     *
     */
    private void setIndicator(boolean indicator) {
        mHourWheel.setIndicator(indicator);
        mMinuteWheel.setIndicator(indicator);
        m24Wheel.setIndicator(indicator);
    }

    /**
     * 获取当前的小时
     *
     * @return 当前小时
     */
    public String getSelectedHour() {
        return getTimeString(mCurrentHour);

    }

    /**
     * 获取当前的分钟
     *
     * @return 当前分钟
     */
    public String getSelectedMinute() {
        return getTimeString(mCurrentMinute);
    }

    /**
     * Pads values below 10 with one zero: 7 gives "07", 12 stays "12".
     */
    private String getTimeString(int t) {
        return t < 10 ? ("0" + t) : ("" + t);
    }


    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        if (picker.getId() == R.id.wheel_time_picker_hour) {
            // Strips a 时 suffix before parsing, so "9时" gives 9.
            mHour = Integer.parseInt(String.valueOf(data).replace("时", ""));
            // With 下午 selected in 12-hour mode, picking 3 makes mCurrentHour 15 and reports (15,
            // mMinute).
            if (isAmPm && !is24Hour) {
                mCurrentHour = mHour + 12;
                if (onTimeSelectedListener != null) {
                    // The listener fires only on hour changes. Minute and am/pm scrolls update
                    // state without a callback, and mMinute is the minute shown.
                    onTimeSelectedListener.OnTimeSelected(mHour + 12, mMinute);
                }
            } else {
                mCurrentHour = mHour;
                if (onTimeSelectedListener != null) {
                    onTimeSelectedListener.OnTimeSelected(mHour, mMinute);
                }
            }
        } else if (picker.getId() == R.id.wheel_time_picker_minute) {
            // Strips a 分 suffix before parsing, so "05分" gives 5.
            mMinute = Integer.parseInt(String.valueOf(data).replace("分", ""));
            mCurrentMinute = mMinute;
        } else if (picker.getId() == R.id.wheel_time_picker_24) {
            // Any text other than 上午 counts as afternoon.
            isAmPm = !((String) data).equals("上午");
            // Rebuilds the 0–23 hour from the shown hour: with mHour 3, switching to 下午 gives 15
            // and back to 上午 gives 3.
            mCurrentHour = isAmPm && !is24Hour ? mHour + 12 : mHour;
        }
    }

    /**
     * [监听滚动状态]
     */
    public interface OnTimeSelectedListener {
        /**
         * hour is on the 0–23 scale, and minute is the minute shown on the wheel.
         */
        void OnTimeSelected(int hour, int minute);
    }

    /**
     * [设置滚动状态监听]
     * @param onTimeSelectedListener 状态监听
     */
    @Deprecated
    public void setOnTimeSelectedListener(OnTimeSelectedListener onTimeSelectedListener) {
        // Replaces any earlier listener; null stops callbacks, since every call site checks for
        // null.
        this.onTimeSelectedListener = onTimeSelectedListener;
    }
}
