/*
 * Sends info and error messages to the Android log under one shared tag.
 */
package com.lorvabex.supermai.util;

import android.util.Log;

/**
 * 日志工具，统一使用应用的TAG
 */
public class LogUtils {
    private static final String TAG = "supermai";

    public static void i(String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
