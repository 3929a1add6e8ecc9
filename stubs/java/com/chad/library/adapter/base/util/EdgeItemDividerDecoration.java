// Stand-in for the BaseRecyclerViewAdapterHelper fork's EdgeItemDividerDecoration: divider lines between rows, kept off the list's left and right edges.
package com.chad.library.adapter.base.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given thickness and colour below every row but the last, inset from the list's
 * left and right edges by the edge dimension.
 */
public class EdgeItemDividerDecoration extends RecyclerView.ItemDecoration {

    private final int size;
    private final int edge;
    private final Paint paint = new Paint();

    public EdgeItemDividerDecoration(Context context, @DimenRes int sizeRes, @ColorRes int colorRes, @DimenRes int edgeRes) {
        size = context.getResources().getDimensionPixelSize(sizeRes);
        edge = edgeRes == 0 ? 0 : context.getResources().getDimensionPixelSize(edgeRes);
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, 0, 0, position < state.getItemCount() - 1 ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + edge;
        int right = parent.getWidth() - parent.getPaddingRight() - edge;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + size, paint);
        }
    }
}
