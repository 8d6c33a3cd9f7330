package com.priravia.insight.helper;

import android.content.Context;

/**
 * Thin line between list rows, taken from the theme's android:listDivider. Orientation is
 * LinearLayoutManager.VERTICAL or HORIZONTAL, matching the list's layout manager.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
