// Stand-in for the WheelPicker fork's WheelPicker: a vertical scrolling wheel of items, written from the app's callers.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows visibleItemCount items (their toString()) in rows, the selected one in the middle row in
 * the selected colour, between two indicator lines when the indicator is on. A vertical drag turns
 * the wheel; on release it glides (with the fling's speed) and settles on an item, and only then
 * the OnItemSelectedListener gets that item. Cyclic wheels wrap around; others stop at both ends.
 * Setters and setSelectedItemPosition never call the listener.
 */
public class WheelPicker extends View implements IWheelPicker {

    /** Scroller units per item: the scroller works in ints, the wheel in items. */
    private static final int UNIT = 1000;
    /** How long a released fling keeps going, in seconds of its speed. */
    private static final float FLING_SECONDS = 0.2f;

    private List data = new ArrayList();
    private int visibleItemCount = 5;
    private int itemTextColor = 0xFF888888;
    private int selectedItemTextColor = Color.BLACK;
    private boolean cyclic;
    private boolean hasIndicator;
    private int indicatorColor = 0xFFDDDDDD;
    private OnItemSelectedListener onItemSelectedListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint();
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minimumFlingVelocity;
    private final int maximumFlingVelocity;
    private VelocityTracker velocityTracker;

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
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        indicatorPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    /**
     * Replaces the items; the selected position stays, moved onto the last item if the list got
     * shorter.
     */
    @Override
    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        position = getCurrentItemPosition();
        requestLayout();
        invalidate();
    }

    @Override
    public List getData() {
        return data;
    }

    @Override
    public void setVisibleItemCount(int count) {
        visibleItemCount = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    @Override
    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    /**
     * @param size in px
     */
    @Override
    public void setItemTextSize(int size) {
        paint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    @Override
    public void setCyclic(boolean cyclic) {
        position = getCurrentItemPosition();
        this.cyclic = cyclic;
        invalidate();
    }

    @Override
    public void setIndicator(boolean hasIndicator) {
        this.hasIndicator = hasIndicator;
        invalidate();
    }

    @Override
    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /**
     * Turns the wheel to the item (a position outside the list goes to the nearest end), at once
     * or with a short glide. The listener is not called.
     */
    @Override
    public void setSelectedItemPosition(int position, boolean animated) {
        int target = clampPosition(position);
        selectOnSettle = false;
        if (animated) {
            glideTo(target, 300);
        } else {
            stopSettle();
            this.position = target;
            invalidate();
        }
    }

    /**
     * The item in the middle row (the nearest one while the wheel moves).
     */
    @Override
    public int getCurrentItemPosition() {
        int size = data.size();
        if (size == 0) {
            return 0;
        }
        int index = Math.round(position);
        return cyclic ? floorMod(index, size) : Math.max(0, Math.min(index, size - 1));
    }

    private int clampPosition(int index) {
        int size = data.size();
        if (size == 0) {
            return 0;
        }
        return Math.max(0, Math.min(index, size - 1));
    }

    private static int floorMod(int x, int y) {
        int m = x % y;
        return m < 0 ? m + y : m;
    }

    private int rowHeight() {
        return (int) Math.ceil(paint.getTextSize() * 2);
    }

    private float itemHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) visibleItemCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object item : data) {
            textWidth = Math.max(textWidth, paint.measureText(String.valueOf(item)));
        }
        int width = (int) Math.ceil(textWidth + paint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        int height = rowHeight() * visibleItemCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = data.size();
        float itemHeight = itemHeight();
        if (size == 0 || itemHeight <= 0) {
            return;
        }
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
        if (data.isEmpty() || itemHeight() <= 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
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
                float target = position;
                if (dragged) {
                    velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                    float velocity = velocityTracker.getYVelocity();
                    // Only a quick release glides on; a slow one stops where the finger left.
                    if (Math.abs(velocity) > minimumFlingVelocity * 10) {
                        target -= velocity * FLING_SECONDS / itemHeight();
                    }
                }
                int item = Math.round(target);
                if (!cyclic) {
                    item = clampPosition(item);
                }
                glideTo(item, 150 + Math.min(650, Math.round(Math.abs(item - position) * 40)));
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    private void glideTo(int item, int duration) {
        stopSettle();
        int start = Math.round(position * UNIT);
        scroller.startScroll(0, start, 0, item * UNIT - start, duration);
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
            if (onItemSelectedListener != null && !data.isEmpty()) {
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
