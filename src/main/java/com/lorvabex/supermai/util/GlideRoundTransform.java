/*
 * Glide transformation that keeps the image's own size and draws it through a bitmap shader into a
 * rounded rectangle, with the corner radius given in dp and turned into pixels once in the
 * constructor.
 */
package com.lorvabex.supermai.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 变换：圆角图片，圆角半径以 dp 给出。
 */
public class GlideRoundTransform extends BitmapTransformation {
    /**
     * Kept only so getId can tell radii apart.
     */
    private int dp;
    /**
     * Corner radius in pixels: 5 dp at density 2.0 gives 10 px.
     */
    private float radius;

    public GlideRoundTransform(Context context, int dp) {
        super(context);
        this.dp = dp;
        // dp 换算成像素
        this.radius = context.getResources().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the input's width and height.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The rectangle covers the whole bitmap; only the corners are cut to the radius.
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Adding dp to the id keeps images with different radii apart in Glide's cache.
        return getClass().getName() + dp;
    }
}
