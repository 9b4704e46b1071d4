package com.lorvabex.supermai.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 预览用的缩小解码：图片宽高都不超过屏幕宽度。
 */
public class ImageLoader {
    private int maxSize;

    public ImageLoader(Context ctx) {
        // Screen width is read once here and used as the limit for both sides.
        maxSize = ScreenUtils.getScreenWidth(ctx);
    }

    /**
     * 按 2 的幂缩小解码，失败返回 null。
     */
    public Bitmap decodeFile(File f) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // First pass reads only width and height, without allocating pixels.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getAbsolutePath(), bounds);
            int scale = 1;
            // Example: a 4000x3000 file on a 1080 px wide screen: scale goes 1, 2, 4 and stops
            // when 1000x750 fits.
            while (bounds.outWidth / scale > maxSize || bounds.outHeight / scale > maxSize) {
                scale *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
        } catch (Exception e) {
            LogUtils.e("decodeFile:" + e.getMessage());
            return null;
        }
    }
}
