/*
 * Stand-in for ScaleRatingBar, which no reachable registry serves: a star rating view, here the
 * platform RatingBar (five stars by default) under the name the layouts use.
 */
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class ScaleRatingBar extends RatingBar {

    public ScaleRatingBar(Context context) {
        super(context);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
