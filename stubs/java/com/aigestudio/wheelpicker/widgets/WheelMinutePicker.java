// Stand-in for the WheelPicker fork's WheelMinutePicker: a wheel of minutes ("05分"), written from WheelTimePicker's calls.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Minutes 0 to 59, reading "05分"; item i is minute i.
 */
public class WheelMinutePicker extends WheelPicker {

    public WheelMinutePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<String> minutes = new ArrayList<>();
        for (int minute = 0; minute < 60; minute++) {
            minutes.add(String.format(Locale.US, "%02d分", minute));
        }
        setData(minutes);
    }

    /**
     * Selects the minute, without calling the listener.
     */
    public void setCurrentMinute(int minute) {
        setSelectedItemPosition(minute, false);
    }
}
