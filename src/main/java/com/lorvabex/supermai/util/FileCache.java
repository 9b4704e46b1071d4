/*
 * Makes unique JPEG paths under the app's pic folder, saves bitmaps to them as JPEG and measures a
 * file or folder in KB. getNewPicPath is synchronized and keeps lastStamp between calls, so file
 * names keep rising even across threads.
 */
package com.lorvabex.supermai.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照、裁剪用的图片文件：新路径、保存位图、文件大小。
 */
public class FileCache {
    /**
     * Last millisecond stamp given out; only read and written inside the synchronized
     * getNewPicPath.
     */
    private static long lastStamp = 0;

    /**
     * 文件或目录（递归）的大小，单位 KB。
     */
    public static long getFolderSize(File f) {
        // Integer division drops the remainder: 1500 bytes gives 1 KB.
        return getBytes(f) / 1024;
    }

    private static long getBytes(File f) {
        // A plain file, or a path that does not exist (length 0), ends the recursion.
        if (!f.isDirectory()) {
            return f.length();
        }
        long size = 0;
        File[] files = f.listFiles();
        // listFiles returns null for an unreadable folder, which then counts as 0.
        if (files != null) {
            for (File file : files) {
                size += getBytes(file);
            }
        }
        return size;
    }

    /**
     * 应用图片目录下一个新的 .jpg 路径（目录不存在就创建）。
     */
    public static synchronized String getNewPicPath(Context ctx) {
        File dir = new File(FileUtil.SDPATH + "pic/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // 同一毫秒内连续取两次也不重名
        long stamp = System.currentTimeMillis();
        // Example: two calls in millisecond 1000 give IMG_1000.jpg and then IMG_1001.jpg.
        if (stamp <= lastStamp) {
            stamp = lastStamp + 1;
        }
        lastStamp = stamp;
        return new File(dir, "IMG_" + stamp + ".jpg").getAbsolutePath();
    }

    /**
     * 把位图存成 JPEG，返回该文件。
     */
    public static File saveBitmapToPath(Bitmap bm, String path) {
        File file = new File(path);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            // On failure the error is only logged; the same File is returned either way.
            LogUtils.e("saveBitmapToPath:" + e.getMessage());
        }
        return file;
    }

    /**
     * Same as saveBitmapToPath.
     */
    public static File saveBitmapToPath1(Bitmap bm, String path) {
        return saveBitmapToPath(bm, path);
    }
}
