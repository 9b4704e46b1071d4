/*
 * Reads and writes String and Boolean values in the private preferences file share_data, picking
 * the typed putter or getter from the runtime type of the value or default passed in.
 */
package com.lorvabex.supermai.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存取，按默认值/存入值的类型读写
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "share_data";

    public static void setParam(Context ctx, String key, Object value) {
        SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Values of any other type are not stored, though commit still runs.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        // commit writes synchronously and blocks until the file is saved.
        editor.commit();
    }

    public static Object getParam(Context ctx, String key, Object defaultValue) {
        SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default's type picks the getter, so a key saved as Boolean must be read with a
        // Boolean default; any other default type returns null.
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return null;
    }

    //清除所有配置
    public static void clearAll(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Removes every key in share_data, not only those written here.
        sp.edit().clear().commit();
    }
}
