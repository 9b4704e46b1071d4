/*
 * Shows short toasts from either a plain string or a string resource id.
 */
package com.lorvabex.supermai.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时间提示
 */
public class ToastUtils {

    public static void show(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context ctx, int resId) {
        Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
    }
}
