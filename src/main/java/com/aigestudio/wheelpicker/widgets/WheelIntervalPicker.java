/*
 * Shows the integers 1 to 15 on a cyclic three-row wheel with a green indicator, and keeps the
 * last value picked by scrolling in number for getNumber; setCurrentHour moves the wheel to a
 * given value without animation.
 */
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;

/**
 * [间隔时间选择器]
 **/
public class WheelIntervalPicker extends WheelPicker {

    /**
     * Starts at 1, the first list entry, until a selection callback replaces it.
     */
    private int number = 1;

    private ArrayList<Integer> numberList = new ArrayList<>();

    public WheelIntervalPicker(Context context) {
        this(context, null);
    }

    public WheelIntervalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 1; i < 16; i++) {
            numberList.add(i);
        }
        setData(numberList);
        setVisibleItemCount(3);
        setSelectedItemTextColor(0xFF1ED06D);
        setCyclic(true);
        setIndicator(true);
        setIndicatorColor(0xFF1ED06D);

        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // data comes from numberList, so it is always a boxed Integer and the cast holds.
                number = (Integer) data;
            }
        });
    }


    public int getNumber() {
        return number;
    }

    /**
     * 设置当前选中的间隔数值
     *
     * @param number 间隔数值
     */
    public void setCurrentHour(int number) {
        // Each value sits at its own value minus one, so 5 gives index 4.
        int index = numberList.indexOf(number);
        setSelectedItemPosition(index,false);
    }
}
