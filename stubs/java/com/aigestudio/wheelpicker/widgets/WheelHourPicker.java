// Stand-in for the WheelPicker fork's WheelHourPicker: a wheel of hours ("08时"), written from WheelTimePicker's calls.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Hours 0 to 23 in 24-hour mode, 0 to 11 in 12-hour mode (WheelTimePicker's 上午/下午 wheel adds
 * the 12). Items read "08时"; item i is hour i.
 */
public class WheelHourPicker extends WheelPicker {

    private boolean is24Hour;

    /** Empty until setDate, which WheelTimePicker calls at once. */
    public WheelHourPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param is24Hour true for hours 0 to 23, false for 0 to 11
     */
    public void setDate(boolean is24Hour) {
        this.is24Hour = is24Hour;
        List<String> hours = new ArrayList<>();
        for (int hour = 0; hour < (is24Hour ? 24 : 12); hour++) {
            hours.add(String.format(Locale.US, "%02d时", hour));
        }
        setData(hours);
    }

    /**
     * Selects the hour, without calling the listener; in 12-hour mode 12 shows as 00.
     */
    public void setCurrentHour(int hour) {
        setSelectedItemPosition(hour % (is24Hour ? 24 : 12), false);
    }
}
