package com.priravia.insight.helper;

import android.content.Context;

/**
 * Glide transformation that crops the centre square of the image and clips it to a circle.
 */
public class CircleTransform extends RoundedSquareTransform {

    public CircleTransform(Context context) {
        super(context, 0);
    }

    @Override
    protected float getRadius(int size) {
        return size / 2f;
    }
}
