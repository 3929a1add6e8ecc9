// Stand-in for the BaseRecyclerViewAdapterHelper fork's swipe row: one row's content with its menu buttons at its right.
package com.chad.library.adapter.base.swipemenu;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;
import android.widget.TextView;

/**
 * The row BaseQuickAdapter builds when a SwipeMenuCreator is set: the content fills the row and
 * the menu buttons sit just past its right edge. Scrolling the row horizontally (its scrollX, from
 * 0 to the menu's width) slides the buttons into view; SwipeMenuRecyclerView does that on a drag.
 */
public class SwipeMenuLayout extends ViewGroup {

    private static final int SETTLE_DURATION = 200;

    private final View content;
    private final OverScroller scroller;
    private OnMenuClickListener onMenuClickListener;

    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            scroller.computeScrollOffset();
            scrollTo(scroller.getCurrX(), 0);
            if (!scroller.isFinished()) {
                postOnAnimation(this);
            }
        }
    };

    public SwipeMenuLayout(Context context, View content, SwipeMenu menu) {
        super(context);
        this.content = content;
        scroller = new OverScroller(context);
        // The row takes the content's place (and its layout params) in the list.
        setLayoutParams(content.getLayoutParams());
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < menu.configs.size(); i++) {
            SwipeMenuConfig config = menu.configs.get(i);
            TextView button = new TextView(context);
            button.setText(config.titleRes);
            button.setTextColor(config.titleColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.titleSize);
            button.setBackgroundColor(config.backgroundColor);
            button.setGravity(Gravity.CENTER);
            final int menuIndex = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeMenu(true);
                    onMenuClickListener.onMenuClick(menuIndex);
                }
            });
            addView(button, new LayoutParams(config.width, LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        onMenuClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content is measured as the row itself would be; the buttons take its height.
        content.measure(widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            View button = getChildAt(i);
            button.measure(MeasureSpec.makeMeasureSpec(button.getLayoutParams().width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(content.getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        content.layout(0, 0, width, height);
        int x = width;
        for (int i = 1; i < getChildCount(); i++) {
            View button = getChildAt(i);
            button.layout(x, 0, x + button.getMeasuredWidth(), height);
            x += button.getMeasuredWidth();
        }
    }

    private int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    boolean isMenuOpen() {
        return getScrollX() > 0;
    }

    /**
     * Whether x (in the parent's coordinates) falls on the menu part now shown.
     */
    boolean isOnMenu(float x) {
        return x >= getLeft() + getWidth() - getScrollX();
    }

    void dragBy(float dx) {
        stopSettle();
        int x = Math.round(getScrollX() + dx);
        scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
    }

    /**
     * After a drag: open the menu when more than half of it shows, else close it.
     */
    void settle() {
        if (getScrollX() * 2 > getMenuWidth()) {
            smoothScrollTo(getMenuWidth());
        } else {
            closeMenu(true);
        }
    }

    public void closeMenu(boolean animate) {
        if (animate) {
            smoothScrollTo(0);
        } else {
            stopSettle();
            scrollTo(0, 0);
        }
    }

    private void smoothScrollTo(int x) {
        stopSettle();
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, SETTLE_DURATION);
        postOnAnimation(settleStep);
    }

    private void stopSettle() {
        scroller.forceFinished(true);
        removeCallbacks(settleStep);
    }

    public interface OnMenuClickListener {
        void onMenuClick(int menuIndex);
    }
}
