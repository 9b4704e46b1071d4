/*
 * Image helpers around the app's external folder: copyRes writes a drawable resource once as PNG
 * under SDPATH and reuses that file on later calls, isSquare reads only an image's bounds, and
 * cropImageUri starts the system crop activity for a 1:1 crop that writes a JPEG to a file. The
 * crop result comes back through the calling activity's onActivityResult with the given
 * requestCode.
 */
package com.lorvabex.supermai.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具：资源图片存到外部存储（分享用）、判断正方形、调起裁剪。
 */
public class ImageUtils {

    /**
     * 把资源图片写到 SDPATH（已有就不再写），返回路径；失败返回 ""。
     */
    public static String copyResTosd(Context ctx, int resId) {
        // Both public methods share copyRes and differ only in the fixed file name.
        return copyRes(ctx, resId, "share_logo.png");
    }

    /**
     * 同 copyResTosd，另一个文件名。
     */
    public static String copyResTosd2(Context ctx, int resId) {
        return copyRes(ctx, resId, "share_icon.png");
    }

    private static String copyRes(Context ctx, int resId, String fileName) {
        File file = new File(FileUtil.SDPATH, fileName);
        // An existing file is returned as is, even if resId has changed; delete the file to
        // rewrite it.
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), resId);
            // The folder is created before the stream opens, since FileOutputStream cannot create
            // missing folders.
            FileUtil.createSDDir(FileUtil.SDPATH);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.e("copyRes:" + e.getMessage());
            // Removes a partly written file so the next call does not reuse it.
            file.delete();
            return "";
        }
    }

    /**
     * 只读尺寸，宽高相等即为正方形。
     */
    public static boolean isSquare(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the sizes are filled in; no pixels are decoded.
        BitmapFactory.decodeFile(path, options);
        return options.outWidth == options.outHeight;
    }

    /**
     * 调起系统裁剪：1:1，输出 outputX×outputY，结果写到 outPath，不返回位图数据。
     */
    public static void cropImageUri(Context ctx, Uri uri, int outputX, int outputY, int requestCode, String outPath) {
        // ctx must be an Activity, since the request is started with startActivityForResult.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // 7.0 起裁剪应用需要读 FileProvider Uri 的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // The crop result goes to outPath; with "return-data" false no bitmap is put in the result
        // Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        ((Activity) ctx).startActivityForResult(intent, requestCode);
    }
}
