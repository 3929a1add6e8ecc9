// Stand-in for the BaseRecyclerViewAdapterHelper fork's GridItemDividerDecoration: full-width divider lines between the rows of a vertical list.
package com.chad.library.adapter.base.util;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;

/**
 * A line of the given thickness and colour below every row but the last, across the list's width.
 */
public class GridItemDividerDecoration extends EdgeItemDividerDecoration {

    public GridItemDividerDecoration(Context context, @DimenRes int sizeRes, @ColorRes int colorRes) {
        super(context, sizeRes, colorRes, 0);
    }
}
