// Stand-in for the BaseRecyclerViewAdapterHelper fork's SpacesItemDecoration: blank space between the rows of a vertical list.
package com.chad.library.adapter.base.util;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a space of the given dimension between consecutive rows; topEdge adds it above the first
 * row too, bottomEdge below the last row.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean topEdge;
    private final boolean bottomEdge;

    public SpacesItemDecoration(Context context, @DimenRes int spaceRes) {
        this(context, spaceRes, false, false);
    }

    public SpacesItemDecoration(Context context, @DimenRes int spaceRes, boolean topEdge) {
        this(context, spaceRes, topEdge, false);
    }

    public SpacesItemDecoration(Context context, @DimenRes int spaceRes, boolean topEdge, boolean bottomEdge) {
        this.space = context.getResources().getDimensionPixelSize(spaceRes);
        this.topEdge = topEdge;
        this.bottomEdge = bottomEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.top = position > 0 || topEdge ? space : 0;
        outRect.bottom = position == state.getItemCount() - 1 && bottomEdge ? space : 0;
    }
}
