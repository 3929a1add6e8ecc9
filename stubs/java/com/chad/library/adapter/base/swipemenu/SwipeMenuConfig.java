// Stand-in for the BaseRecyclerViewAdapterHelper fork's SwipeMenuConfig: how one swipe-menu button looks.
package com.chad.library.adapter.base.swipemenu;

import android.content.Context;
import android.support.annotation.StringRes;

/**
 * One menu button: its title, title colour and size (sp), width (px) and background colour.
 */
public class SwipeMenuConfig {

    int titleRes;
    int titleColor;
    int titleSize;
    int width;
    int backgroundColor;

    public SwipeMenuConfig(Context context) {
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
