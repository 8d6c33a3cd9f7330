/*
 * Glide bitmap transformation: transform cuts the largest centred square out of the source and
 * paints it through a shader onto a square ARGB_8888 bitmap, with getRadius as the corner radius,
 * then returns that bitmap. Subclasses change only getRadius, as CircleTransform does by returning
 * half the side. getId keys Glide's cache on the class and the radius.
 */
package com.priravia.insight.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that crops the centre square of the image and rounds its corners by
 * radius dp.
 */
public class RoundedSquareTransform extends BitmapTransformation {

    private final int radius;
    /**
     * radius stays in dp for getId; radiusPx is that value times the display density, so 8 dp at
     * density 2 gives 16 px.
     */
    private final float radiusPx;

    public RoundedSquareTransform(Context context, int radius) {
        super(context);
        this.radius = radius;
        this.radiusPx = radius * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // For a 400x300 source, size is 300, x is 50 and y is 0, so the middle 300x300 is kept.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

        // Reuses a pooled bitmap of the right size when Glide has one; otherwise a new one is
        // allocated.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float r = getRadius(size);
        canvas.drawRoundRect(new RectF(0, 0, size, size), r, r, paint);
        return result;
    }

    protected float getRadius(int size) {
        return radiusPx;
    }

    /**
     * Includes the radius, so Glide caches each radius separately.
     */
    @Override
    public String getId() {
        return getClass().getName() + radius;
    }
}
