/*
 * Separates list rows with a fixed gap and a line. getItemOffsets adds space pixels below every
 * row but the last, and onDraw paints the divider into each such gap using the same position test.
 * The constructor takes the space already in pixels and uses the drawable as given.
 */
package com.priravia.insight.helper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves spacePx between rows and draws the divider drawable centred in that gap, across the list
 * width. The divider's intrinsic height is its thickness; a null divider leaves only the space.
 */
public class SpaceDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final Drawable divider;

    public SpaceDividerItemDecoration(int spacePx, Drawable divider) {
        this.space = spacePx;
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.bottom = space;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int height = divider.getIntrinsicHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Same test as getItemOffsets, so a line is drawn only in gaps that exist, never below
            // the last row.
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Centres the line in the gap: with space 20 and a 2 px divider, the line starts 9 px
            // below the child's bottom margin and ends at 11 px.
            int top = child.getBottom() + params.bottomMargin + (space - height) / 2;
            divider.setBounds(left, top, right, top + height);
            divider.draw(c);
        }
    }
}
