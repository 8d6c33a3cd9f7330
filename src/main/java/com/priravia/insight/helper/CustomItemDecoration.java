/*
 * Adds a divider below each list row but the last. getItemOffsets reserves a strip as tall as the
 * drawable's intrinsic height under the row, and onDraw paints the drawable into that strip for
 * each attached child. Both methods use the same position test, so a line is drawn only where room
 * was made for it.
 */
package com.priravia.insight.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the given drawable as a full-width line under every row except the last. The drawable's
 * intrinsic height is the line thickness.
 */
public class CustomItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Loaded once in the constructor and shared by every row; its bounds are reset before each
     * draw, so no row's bounds carry over to the next.
     */
    private final Drawable divider;

    public CustomItemDecoration(Context context, int drawableRes) {
        divider = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION is a view without an adapter position, such as one being removed, and index
        // itemCount - 1 is the last item; neither gets the strip. With 5 items, positions 0 to 3
        // get one.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Skips the same rows that got no offset, so nothing is painted over the last row or a
            // view without a position.
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The reserved strip begins just past the child's bottom margin, so the line starts
            // there and fills exactly the offset height.
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(c);
        }
    }
}
