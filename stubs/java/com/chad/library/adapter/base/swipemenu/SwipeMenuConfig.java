// Stand-in for the BaseRecyclerViewAdapterHelper fork's SwipeMenuConfig: how one swipe-menu button looks.
package com.chad.library.adapter.base.swipemenu;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.StringRes;

/**
 * One menu button: its title, title colour and size (sp), width (px) and background colour.
 */
public class SwipeMenuConfig {

    final Context context;
    int titleRes;
    int titleColor = Color.WHITE;
    int titleSize = 16;
    int width;
    int backgroundColor = Color.GRAY;

    public SwipeMenuConfig(Context context) {
        this.context = context;
        width = (int) (80 * context.getResources().getDisplayMetrics().density);
    }

    public void setTitle(@StringRes int titleRes) {
        this.titleRes = titleRes;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * @param titleSize in sp
     */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    /**
     * @param width in px
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
