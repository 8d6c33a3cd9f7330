package com.priravia.insight.helper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

/**
 * Card flip around the Y axis between the two faces of a row icon. With showBack the back face
 * turns in while the front turns out (a row being selected); otherwise the front turns back in.
 * Each face swaps its alpha at the half-way point, so only the face turned towards the user shows.
 */
public class FlipAnimator {

    private static final long DURATION = 300;

    public static void flipView(Context context, View back, View front, boolean showBack) {
        View in = showBack ? back : front;
        View out = showBack ? front : back;

        // A far camera keeps the rotating face from looking distorted.
        float distance = 8000 * context.getResources().getDisplayMetrics().density;
        in.setCameraDistance(distance);
        out.setCameraDistance(distance);

        ObjectAnimator outRotate = ObjectAnimator.ofFloat(out, View.ROTATION_Y, 0f, 180f).setDuration(DURATION);
        ObjectAnimator outHide = ObjectAnimator.ofFloat(out, View.ALPHA, 1f, 0f).setDuration(0);
        outHide.setStartDelay(DURATION / 2);

        ObjectAnimator inRotate = ObjectAnimator.ofFloat(in, View.ROTATION_Y, -180f, 0f).setDuration(DURATION);
        ObjectAnimator inHide = ObjectAnimator.ofFloat(in, View.ALPHA, 1f, 0f).setDuration(0);
        ObjectAnimator inShow = ObjectAnimator.ofFloat(in, View.ALPHA, 0f, 1f).setDuration(0);
        inShow.setStartDelay(DURATION / 2);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(outRotate, outHide, inRotate, inHide, inShow);
        set.start();
    }
}
