// Stand-in for the BaseRecyclerViewAdapterHelper fork's SwipeMenuRecyclerView: a RecyclerView whose rows swipe left to show their menu.
package com.chad.library.adapter.base.swipemenu;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A horizontal drag on a row built with a swipe menu (BaseQuickAdapter with a SwipeMenuCreator)
 * slides the row left to show its buttons; released past half the menu's width it stays open,
 * else it closes. One row is open at a time: a touch anywhere but on its buttons closes it.
 * Vertical drags scroll the list as usual.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    private final int touchSlop;
    private SwipeMenuLayout touchedRow;
    private SwipeMenuLayout openRow;
    private float downX;
    private float downY;
    private float lastX;
    private boolean swiping;
    private boolean closing;

    public SwipeMenuRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean intercept = super.onInterceptTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = e.getY();
                swiping = false;
                closing = false;
                View child = findChildViewUnder(e.getX(), e.getY());
                touchedRow = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
                if (openRow != null && openRow.isMenuOpen()
                        && !(openRow == touchedRow && openRow.isOnMenu(e.getX()))) {
                    // A touch beside the open menu only closes it.
                    openRow.closeMenu(true);
                    openRow = null;
                    closing = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (startSwipe(e)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (closing) {
            if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                closing = false;
            }
            return true;
        }
        if (!swiping && e.getActionMasked() == MotionEvent.ACTION_MOVE && getScrollState() != SCROLL_STATE_DRAGGING) {
            // Rows that take no touches give the whole gesture to the list: start the swipe here.
            startSwipe(e);
        }
        if (!swiping) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                touchedRow.dragBy(lastX - e.getX());
                lastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                touchedRow.settle();
                openRow = touchedRow;
                // Lets the list drop the gesture it tracked before the swipe took over.
                MotionEvent cancel = MotionEvent.obtain(e);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                break;
            default:
                break;
        }
        return true;
    }

    private boolean startSwipe(MotionEvent e) {
        if (touchedRow == null || swiping) {
            return swiping;
        }
        float dx = e.getX() - downX;
        float dy = e.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            swiping = true;
            lastX = e.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return swiping;
    }
}
