/*
 * Shows a row of equal-width titles with a bar under them that follows a ViewPager. setViewPager
 * registers a listener: scroll events move the bar by page index plus fraction, and a page
 * selection recolours the titles. setViewPager must be called before setTitles, since setTitles
 * reads the pager's current item, and each title click sets that pager's item.
 */
package com.norderia.qmpatient.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 标题指示器：一行标题，下方的横线跟随ViewPager移动
 */
public class ViewPagerIndicator extends LinearLayout {

    private static final int COLOR_SELECTED = 0xff1ed06d;
    private static final int COLOR_NORMAL = 0xff333333;
    private Paint paint;
    private ViewPager viewPager;
    /**
     * Page index reported by the last scroll or selection; the bar's left edge is this tab.
     */
    private int position;
    /**
     * Fraction from 0 to 1 of the way towards the next page.
     */
    private float offset;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(COLOR_SELECTED);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * 设置标题
     */
    public void setTitles(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setText(titles.get(i));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setSingleLine(true);
            // Zero width with weight 1 makes all titles share the width equally, which
            // dispatchDraw relies on when it divides the width by the child count.
            textView.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            // A final copy of the loop index for the click listener to capture.
            final int index = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            addView(textView);
        }
        // Colours the titles for the page already shown.
        selectTitle(viewPager.getCurrentItem());
    }

    /**
     * 关联ViewPager，横线跟随滑动
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The outer field is named because the parameter hides it.
                ViewPagerIndicator.this.position = position;
                offset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectTitle(position);
            }
        });
        selectTitle(viewPager.getCurrentItem());
    }

    /**
     * Resets offset to 0 so the bar snaps under the selected title; later scroll events move it
     * again.
     */
    private void selectTitle(int selected) {
        position = selected;
        offset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the bar lies over the titles.
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        float tabWidth = (float) getWidth() / getChildCount();
        // E.g. 3 titles in 300px give 100px tabs; page 0 scrolled halfway puts the bar from 50 to
        // 150.
        float startX = (position + offset) * tabWidth;
        // Lifted by half the stroke so the whole line stays inside the view.
        float y = getHeight() - paint.getStrokeWidth() / 2;
        canvas.drawLine(startX, y, startX + tabWidth, y, paint);
    }
}
