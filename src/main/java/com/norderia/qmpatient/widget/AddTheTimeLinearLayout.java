/*
 * Shows a row of up to four time buttons followed by a "+" icon button, starting with one "08:00"
 * button. The "+" button inserts preset times just before itself. Each time button opens a
 * wheel-picker dialog that can change its text or delete it. addButtonView loads a comma-separated
 * list into the row and getTimeArray writes it back out. Both of them, and the insert logic, rely
 * on the "+" view being the last child, and they count it in getChildCount.
 */
package com.norderia.qmpatient.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.widgets.WheelTimePicker;
import com.hyphenate.util.DensityUtil;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.utils.ViewUtil;

/**
 * 自定义时间控件
 */
public class AddTheTimeLinearLayout extends LinearLayout {

    /**
     * This is the trailing "+" view. It is kept in a field so the time-button dialogs and
     * addButtonView can hide, show, remove or re-add it, which keeps it the last child.
     */
    private IconFontTextView addButtonView;

    public AddTheTimeLinearLayout(Context context) {
        this(context, null);
    }

    public AddTheTimeLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AddTheTimeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The children are built in code, not inflated, so every constructor ends with exactly one
        // "08:00" button plus the "+" button.
        initChildView(); // 初始化控件
    }

    /**
     * 初始化控件
     */
    private void initChildView() {
        //添加第一个时间控件
        Button buttonView = generateButtonView("08:00");
        addView(buttonView);
        addButtonView = generateAddButtonView();
        addView(addButtonView);
    }

    /**
     * 生成时间的button
     */
    private Button generateButtonView(String time) {
        Button button = new Button(getContext());
        button.setText(time);
        button.setTextColor(getResources().getColor(R.color.white));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setBackgroundResource(R.drawable.shape_bnt_normal);
        button.setGravity(Gravity.CENTER);
        // Width, height and left margin come from dimension resources cast to int pixels. The "+"
        // button uses the same height and margin so the row lines up.
        LayoutParams layoutParams = new LayoutParams((int) getResources().getDimension(R.dimen.width_62), (int) getResources().getDimension(R.dimen.height_31));
        layoutParams.setMargins((int) getResources().getDimension(R.dimen.margin_18), 0, 0, 0);
        button.setLayoutParams(layoutParams);
        button.setPadding(0, 0, 0, 0);
        // Each time button gets its own dialog listener when it is created, so buttons added later
        // by clicks or by addButtonView can be edited too.
        setAddTime(button);
        return button;
    }

    /**
     * 生成添加时间的button
     */
    private IconFontTextView generateAddButtonView() {
        IconFontTextView button = new IconFontTextView(getContext());
        button.setText(R.string.icons_add);
        button.setTextColor(getResources().getColor(R.color.white));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        button.setBackgroundResource(R.drawable.shape_bnt_normal);
        button.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams((int) getResources().getDimension(R.dimen.height_31), (int) getResources().getDimension(R.dimen.height_31));
        layoutParams.setMargins((int) getResources().getDimension(R.dimen.margin_18), 0, 0, 0);
        button.setLayoutParams(layoutParams);
        button.setPadding(0, 0, 0, 0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count includes the "+" button, so 2 means one time button. Each branch
                // inserts at count-1, just before "+": from 08:00,+ (count 2), "12:00" goes to
                // index 1, giving 08:00,12:00,+.
                int childCount = getChildCount();
                if (childCount == 2) {
                    Button but = generateButtonView("12:00");
                    addView(but, 1);
                } else if (childCount == 3) {
                    Button but = generateButtonView("18:00");
                    addView(but, 2);
                } else if (childCount == 4) {
                    Button but = generateButtonView("00:00");
                    addView(but, 3);
                    // With four time buttons the "+" button is hidden but stays in the layout, so
                    // getTimeArray still skips it as the last child. Counts above 4 match no
                    // branch and add nothing.
                    addButtonView.setVisibility(GONE);
                }
            }
        });
        return button;
    }

    /**
     * 给button设置选择时间
     */
    private void setAddTime(final Button bntOne) {
        bntOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog and picker are inflated on every click, so no picker state carries
                // over between buttons.
                View wheelView = LayoutInflater.from(getContext()).inflate(R.layout.time_wheel, null);
                ViewUtil view = new ViewUtil(wheelView);
                final AlertDialog builder = new AlertDialog.Builder(getContext()).create();
                builder.setView(wheelView);
                builder.show();
                final WheelTimePicker wheelTime = (WheelTimePicker) view.findViewById(R.id.wheel_time);
                wheelTime.setItemTextSize(DensityUtil.sp2px(getContext(), 18));
                view.findViewById(R.id.delete).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A delete is ignored while only one time button remains (count 2), so the
                        // row never empties. After a removal the count is below the maximum, so
                        // "+" is shown again.
                        if (getChildCount() > 2) {
                            removeView(bntOne);
                            addButtonView.setVisibility(VISIBLE);
                            builder.dismiss();
                        }
                    }
                });
                view.findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String hour = wheelTime.getSelectedHour();  //获取时
                        String minute = wheelTime.getSelectedMinute(); //获取分
                        // Hour and minute from the picker are joined with a colon. That text is
                        // exactly what getTimeArray later returns for this button.
                        bntOne.setText(hour + ":" + minute);
                        builder.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 设置时间
     */
    public void addButtonView(String do_time) {
        try {
            // For "08:00,12:00", the first value overwrites the existing first button, "+" is
            // removed, "12:00" is appended and "+" is re-added at the end. Buttons already present
            // beyond the first are not cleared. Any exception, such as a null argument, is
            // swallowed and can leave the row partly rebuilt.
            String[] times = do_time.split(",");
            for (int i = 0; i < times.length; i++) {
                if (i == 0) {
                    Button firstButton = (Button) getChildAt(0);
                    firstButton.setText(times[0]);
                    removeView(addButtonView);
                } else {
                    Button button = generateButtonView(times[i]);
                    addView(button);
                }
            }
            addView(addButtonView);
            // Five children means four time buttons. More than four values are all added; this
            // check only hides "+".
            if (getChildCount() >= 5)
                addButtonView.setVisibility(GONE);
        } catch (Exception e) {
            // 格式不对时忽略
        }
    }

    /**
     * 获取选定时间
     */
    public String getTimeArray() {
        StringBuilder stringBuilder = new StringBuilder();
        // The loop stops before the last child, which is "+". A comma follows every entry except
        // the last, e.g. "08:00,12:00".
        for (int i = 0; i < getChildCount() - 1; i++) {
            Button childAt = (Button) getChildAt(i);
            String text = childAt.getText().toString();
            stringBuilder.append(text);
            if (i < getChildCount() - 2)
                stringBuilder.append(",");
        }
        return stringBuilder.toString();
    }
}
