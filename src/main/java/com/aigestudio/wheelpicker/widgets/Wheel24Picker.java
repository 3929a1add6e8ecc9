/*
 * Fixes a wheel's data to two entries, 上午 at index 0 and 下午 at index 1, the positions and text
 * that WheelTimePicker relies on.
 */
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.IWheelPicker;
import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;

/**
 * [上午/下午选择器]
 */
public class Wheel24Picker extends WheelPicker implements IWheelPicker {

    private ArrayList<String> amOrPm = new ArrayList<>();

    public Wheel24Picker(Context context) {
        this(context, null);
    }

    public Wheel24Picker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // WheelTimePicker selects position 1 for afternoon hours and treats any text but 上午 as
        // afternoon, so this order must hold.
        amOrPm.add("上午");
        amOrPm.add("下午");
        setData(amOrPm);
    }

}
