/*
 * Shows two rows of four toggle check boxes: Monday–Thursday, then Friday–Sunday plus a "工作日"
 * (workday) toggle. getSelectedWeek encodes the checked days by position as numbers 1–7 in a comma
 * list, and setSelectedButton reads such a list back. The workday box is only a shortcut that
 * checks Monday–Friday and clears the weekend. getSelectedWeek's loops never read the workday box,
 * so it never appears in the output.
 */
package com.norderia.qmpatient.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.norderia.qmpatient.R;

/**
 * 自定义周一到周日的checkButton
 */
public class ChooseWeekView extends LinearLayout {


    private LinearLayout firstLinearLayout;
    private LinearLayout secondLinearLayout;
    /**
     * These type codes only tell getLinearLayout which set of labels a row receives.
     */
    private int TYPE_FIRST = 1;
    private int TYPE_SECOND = 2;

    public ChooseWeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        firstLinearLayout = getLinearLayout(context, TYPE_FIRST);
        addView(firstLinearLayout);
        secondLinearLayout = getLinearLayout(context, TYPE_SECOND);
        addView(secondLinearLayout);
        // This must run after both rows exist, because the listener reads child 3 of the second
        // row and walks both rows.
        setWorkdayClick();
    }

    public ChooseWeekView(Context context) {
        this(context, null);
    }

    public ChooseWeekView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @NonNull
    private LinearLayout getLinearLayout(Context context, int type) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((int) getResources().getDimension(R.dimen.margin_25), (int) getResources().getDimension(R.dimen.margin_15), 0, 0);
        linearLayout.setLayoutParams(layoutParams);
        // Label order is the day encoding: first-row index i means day i+1 and second-row index i
        // means day i+5. Both getSelectedWeek and setSelectedButton depend on it.
        if (type == TYPE_FIRST) {
            linearLayout.addView(generateButtonView("星期一"));
            linearLayout.addView(generateButtonView("星期二"));
            linearLayout.addView(generateButtonView("星期三"));
            linearLayout.addView(generateButtonView("星期四"));
        } else if (type == TYPE_SECOND) {
            linearLayout.addView(generateButtonView("星期五"));
            linearLayout.addView(generateButtonView("星期六"));
            linearLayout.addView(generateButtonView("星期日"));
            linearLayout.addView(generateButtonView("工作日"));
        }
        return linearLayout;
    }

    /**
     * 获取选择的周数
     */
    public String getSelectedWeek() {
        StringBuilder selectedWeekString = new StringBuilder();
        CheckBox childButton;
        for (int i = 0; i < firstLinearLayout.getChildCount(); i++) {
            childButton = (CheckBox) firstLinearLayout.getChildAt(i);
            if (childButton.isChecked()) {
                // Each hit is prefixed with a comma and the first comma is deleted afterwards, so
                // Monday and Friday give ",1,5" and then "1,5".
                selectedWeekString.append(",").append(i + 1);
            }
        }
        // The loop stops one short so the workday box (index 3) is never reported as day 8.
        for (int i = 0; i < secondLinearLayout.getChildCount() - 1; i++) {
            childButton = (CheckBox) secondLinearLayout.getChildAt(i);
            if (childButton.isChecked()) {
                selectedWeekString.append(",").append(i + 5);
            }
        }
        // With nothing checked the builder is empty, delete(0, 1) removes nothing, and the result
        // is "".
        selectedWeekString.delete(0, 1);
        return selectedWeekString.toString();
    }

    /**
     * 点击工作日
     */
    private void setWorkdayClick() {
        final CheckBox workdayButton = (CheckBox) secondLinearLayout.getChildAt(3);
        workdayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles before its click listener runs, so isChecked here is the
                // state just set by this click.
                if (workdayButton.isChecked()) {
                    // One index walks both rows. Monday–Thursday are checked, Friday (second-row
                    // index 0) is checked, Saturday and Sunday are cleared, and index 3, the
                    // workday box itself, is left alone.
                    for (int i = 0; i < 4; i++) {
                        CheckBox firstButton = (CheckBox) firstLinearLayout.getChildAt(i);
                        firstButton.setChecked(true);
                        CheckBox secondButton = (CheckBox) secondLinearLayout.getChildAt(i);
                        if (i == 0) {
                            secondButton.setChecked(true);
                        } else if (i != 3) {
                            secondButton.setChecked(false);
                        }
                    }
                } else {
                    // Unchecking clears all seven day boxes, including ones picked by hand, and
                    // skips only the workday box.
                    for (int i = 0; i < 4; i++) {
                        CheckBox firstButton = (CheckBox) firstLinearLayout.getChildAt(i);
                        firstButton.setChecked(false);
                        CheckBox secondButton = (CheckBox) secondLinearLayout.getChildAt(i);
                        if (i != 3) {
                            secondButton.setChecked(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置条件
     */
    public void setSelectedButton(String do_cycle) {
        try {
            String[] selectedButton = do_cycle.split(",");
            int selectedWeek;
            for (String aSelectedButton : selectedButton) {
                // For "1,6": 1 maps to first-row index 0 (Monday) and 6 to second-row index 1
                // (Saturday). A value of 8 maps to the workday box. A non-number, or 0, or
                // anything above 8, throws inside the caught block and stops the loop, leaving
                // earlier days checked. Boxes are only ever checked here, never cleared.
                selectedWeek = Integer.parseInt(aSelectedButton);
                if (selectedWeek <= 4) {
                    ((CheckBox) firstLinearLayout.getChildAt(selectedWeek - 1)).setChecked(true);
                } else {
                    ((CheckBox) secondLinearLayout.getChildAt(selectedWeek - 5)).setChecked(true);
                }
            }
        } catch (Exception e) {
            // 格式不对时忽略
        }
    }

    private CheckBox generateButtonView(String week) {
        CheckBox button = new CheckBox(getContext());
        button.setText(week);
        // Without the check mark, the selector background is the only sign of the checked state.
        button.setButtonDrawable(null);
        button.setTextColor(getResources().getColor(R.color.white));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setBackgroundResource(R.drawable.selector_bnt_check);
        button.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams((int) getResources().getDimension(R.dimen.width_62), (int) getResources().getDimension(R.dimen.height_31));
        layoutParams.setMargins((int) getResources().getDimension(R.dimen.margin_18), 0, 0, 0);
        button.setLayoutParams(layoutParams);
        button.setPadding(0, 0, 0, 0);
        return button;
    }
}
