/*
 * Holds SDPATH, the external-storage root that FileCache and ImageUtils build their paths on, and
 * adds helpers that fetch an image's local file through Glide's disk cache, copy a file and create
 * folders.
 */
package com.lorvabex.supermai.util;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 外部存储上的应用目录和文件操作。
 */
public class FileUtil {
    // 应用在外部存储上的目录，以 "/" 结尾
    public static String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/supermai/";

    /**
     * 图片在 Glide 磁盘缓存里的本地路径，没有就先下载。会阻塞，只能在子线程调用；失败返回 null。
     */
    public static String getImagePathFromCache(String url, Context ctx) {
        try {
            // get() waits for the download to finish, which is why this must not run on the main
            // thread; SIZE_ORIGINAL keeps the source size.
            File file = Glide.with(ctx).load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.e("getImagePathFromCache:" + e.getMessage());
            return null;
        }
    }

    /**
     * 复制文件，成功返回目标路径，失败返回 ""。
     */
    public static String copyFileSmall(String from, String to) {
        try {
            FileInputStream in = new FileInputStream(from);
            FileOutputStream out = new FileOutputStream(to);
            // Copies in 8 KB chunks; read returns -1 at the end of the file.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            out.close();
            in.close();
            return to;
        } catch (Exception e) {
            LogUtils.e("copyFileSmall:" + e.getMessage());
            // Failure gives an empty string, not null, so callers test for "".
            return "";
        }
    }

    /**
     * 创建目录（含上级目录）。
     */
    public static File createSDDir(String dirPath) {
        File dir = new File(dirPath);
        // The File is returned whether mkdirs made the folder, found it already there or failed.
        dir.mkdirs();
        return dir;
    }
}
