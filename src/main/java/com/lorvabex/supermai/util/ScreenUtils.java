/*
 * Returns the current display width in pixels from the context's resources.
 */
package com.lorvabex.supermai.util;

import android.content.Context;

/**
 * 屏幕尺寸。
 */
public class ScreenUtils {

    /**
     * 屏幕宽度，单位像素。
     */
    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }
}
