// Stand-in for the WheelPicker fork's WheelPicker: a vertical scrolling wheel of items, written from the app's callers.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows visibleItemCount items (their toString()) in rows, the selected one in the middle row in
 * the selected colour, between two indicator lines when the indicator is on. A vertical drag turns
 * the wheel; on release it glides to the nearest item, and only then the OnItemSelectedListener
 * gets that item. Cyclic wheels wrap around; others stop at both ends.
 * Setters and setSelectedItemPosition never call the listener.
 */
public class WheelPicker extends View implements IWheelPicker {

    /** Scroller units per item: the scroller works in ints, the wheel in items. */
    private static final int UNIT = 1000;

    private List data = new ArrayList();
    private int visibleItemCount = 5;
    private int itemTextColor = 0xFF888888;
    private int selectedItemTextColor = Color.BLACK;
    private boolean cyclic;
    private boolean hasIndicator;
    private int indicatorColor;
    private OnItemSelectedListener onItemSelectedListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint();
    private final OverScroller scroller;
    private final int touchSlop;

    /** The wheel's turn in items: item i is in the middle row when position == i. */
    private float position;
    private float downY;
    private float lastY;
    private boolean dragged;
    /** A user's drag is under way or gliding: tell the listener when it settles. */
    private boolean selectOnSettle;

    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            scroller.computeScrollOffset();
            position = scroller.getCurrY() / (float) UNIT;
            invalidate();
            if (scroller.isFinished()) {
                onSettled();
            } else {
                postOnAnimation(this);
            }
        }
    };

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context, new DecelerateInterpolator());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        indicatorPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /**
     * Replaces the items; the selected position stays, moved onto the last item if the list got
     * shorter.
     */
    public void setData(List data) {
        this.data = data;
        position = getCurrentItemPosition();
        invalidate();
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    /**
     * @param size in px
     */
    public void setItemTextSize(int size) {
        paint.setTextSize(size);
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setIndicator(boolean hasIndicator) {
        this.hasIndicator = hasIndicator;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /**
     * Turns the wheel to the item at once (a position outside the list goes to the nearest end;
     * the app never asks for a glide). The listener is not called.
     */
    public void setSelectedItemPosition(int position, boolean animated) {
        selectOnSettle = false;
        stopSettle();
        this.position = clampPosition(position);
        invalidate();
    }

    /**
     * The item in the middle row (the nearest one while the wheel moves).
     */
    public int getCurrentItemPosition() {
        int index = Math.round(position);
        return cyclic ? floorMod(index, data.size()) : clampPosition(index);
    }

    private int clampPosition(int index) {
        return Math.max(0, Math.min(index, data.size() - 1));
    }

    private static int floorMod(int x, int y) {
        int m = x % y;
        return m < 0 ? m + y : m;
    }

    private float itemHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) visibleItemCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = data.size();
        float itemHeight = itemHeight();
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        int middle = Math.round(position);
        int half = visibleItemCount / 2 + 1;
        for (int i = middle - half; i <= middle + half; i++) {
            int index = cyclic ? floorMod(i, size) : i;
            if (index < 0 || index >= size) {
                continue;
            }
            float rowCenter = centerY + (i - position) * itemHeight;
            paint.setColor(i == middle ? selectedItemTextColor : itemTextColor);
            canvas.drawText(String.valueOf(data.get(index)), centerX, rowCenter + baselineShift, paint);
        }
        canvas.restore();
        if (hasIndicator) {
            indicatorPaint.setColor(indicatorColor);
            float top = centerY - itemHeight / 2;
            float bottom = centerY + itemHeight / 2;
            canvas.drawLine(getPaddingLeft(), top, getWidth() - getPaddingRight(), top, indicatorPaint);
            canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, indicatorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                stopSettle();
                downY = lastY = event.getY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragged && Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                    selectOnSettle = true;
                }
                position += (lastY - event.getY()) / itemHeight();
                if (!cyclic) {
                    position = Math.max(0, Math.min(position, data.size() - 1));
                }
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                glideTo(Math.round(position));
                break;
            default:
                break;
        }
        return true;
    }

    private void glideTo(int item) {
        stopSettle();
        int start = Math.round(position * UNIT);
        scroller.startScroll(0, start, 0, item * UNIT - start, 150);
        postOnAnimation(settleStep);
    }

    private void stopSettle() {
        scroller.forceFinished(true);
        removeCallbacks(settleStep);
    }

    private void onSettled() {
        int index = getCurrentItemPosition();
        position = index;
        invalidate();
        if (selectOnSettle) {
            selectOnSettle = false;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(this, data.get(index), index);
            }
        }
    }

    public interface OnItemSelectedListener {
        /**
         * Called when a user's scroll settles.
         *
         * @param data     the item now in the middle row
         * @param position its index in the data list
         */
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
