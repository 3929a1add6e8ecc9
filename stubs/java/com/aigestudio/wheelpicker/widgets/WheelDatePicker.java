// Stand-in for the WheelPicker fork's WheelDatePicker: year, month and day wheels, written from the app's callers.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Three wheels side by side: years from 1900 ("1990年"), months ("5月"), days ("12日"). The day
 * wheel holds the days of the chosen month. The wheels are empty until setMaxValue, and no date
 * after that maximum can be chosen. Months are 1 to 12 in every method.
 */
public class WheelDatePicker extends LinearLayout {

    private static final int MIN_YEAR = 1900;

    private final WheelPicker yearWheel;
    private final WheelPicker monthWheel;
    private final WheelPicker dayWheel;
    private int maxYear;
    private int maxMonth;
    private int maxDay;

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearWheel = addWheel(context);
        monthWheel = addWheel(context);
        dayWheel = addWheel(context);
        WheelPicker.OnItemSelectedListener updateDays = new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                updateMonthsAndDays();
            }
        };
        yearWheel.setOnItemSelectedListener(updateDays);
        monthWheel.setOnItemSelectedListener(updateDays);
    }

    private WheelPicker addWheel(Context context) {
        WheelPicker wheel = new WheelPicker(context);
        addView(wheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return wheel;
    }

    public void setSelectedItemTextColor(int color) {
        yearWheel.setSelectedItemTextColor(color);
        monthWheel.setSelectedItemTextColor(color);
        dayWheel.setSelectedItemTextColor(color);
    }

    public void setVisibleItemCount(int count) {
        yearWheel.setVisibleItemCount(count);
        monthWheel.setVisibleItemCount(count);
        dayWheel.setVisibleItemCount(count);
    }

    /**
     * The latest date that can be chosen; a later selection moves back to it.
     */
    public void setMaxValue(int year, int month, int day) {
        maxYear = year;
        maxMonth = month;
        maxDay = day;
        yearWheel.setData(labels(MIN_YEAR, maxYear, "年"));
        updateMonthsAndDays();
    }

    /**
     * Selects the date (month 1 to 12), kept between 1900-01-01 and the maximum, without
     * animation.
     */
    public void setYearAndMonth(int year, int month, int day) {
        yearWheel.setSelectedItemPosition(year - MIN_YEAR, false);
        updateMonthsAndDays();
        monthWheel.setSelectedItemPosition(month - 1, false);
        updateMonthsAndDays();
        dayWheel.setSelectedItemPosition(day - 1, false);
    }

    /**
     * The selected date at 00:00 local time.
     */
    public Date getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(selectedYear(), selectedMonth() - 1, dayWheel.getCurrentItemPosition() + 1);
        return calendar.getTime();
    }

    private int selectedYear() {
        return MIN_YEAR + yearWheel.getCurrentItemPosition();
    }

    private int selectedMonth() {
        return monthWheel.getCurrentItemPosition() + 1;
    }

    /**
     * Fits the month and day wheels to the selected year and month (a selection past their new
     * end moves to the end).
     */
    private void updateMonthsAndDays() {
        int year = selectedYear();
        monthWheel.setData(labels(1, year == maxYear ? maxMonth : 12, "月"));
        int month = selectedMonth();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == maxYear && month == maxMonth) {
            days = Math.min(days, maxDay);
        }
        dayWheel.setData(labels(1, days, "日"));
    }

    private static List<String> labels(int from, int to, String suffix) {
        List<String> labels = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            labels.add(i + suffix);
        }
        return labels;
    }
}
