/*
 * Wraps one Context. getVersionName reads the installed package info, and installApk hands an
 * update file at a path to the system installer.
 */
package com.lorvabex.supermai.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 本应用的版本号和安装更新包。
 */
public class AppUtils {
    private Context ctx;

    public AppUtils(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * 已安装的版本名；取不到返回 ""。
     */
    public String getVersionName() {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("getVersionName:" + e.getMessage());
            return "";
        }
    }

    /**
     * 打开系统安装界面安装 path 处的更新包（文件名以 .jar 结尾，所以类型要明确给出）。
     */
    public void installApk(String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start even when ctx is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {//7.0及以上用 FileProvider
            // The authority is the package name plus ".fileprovider". It must match a declared
            // FileProvider whose paths cover the file's directory, otherwise getUriForFile throws.
            uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", file);
            // Lets the installer read the content URI it receives.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Below 24 a plain file URI is passed instead.
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        ctx.startActivity(intent);
    }
}
