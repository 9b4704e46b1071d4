/*
 * Subclasses override onResponse to read replies and may override handleError to replace the
 * toast. onLoginAgainSuccess does nothing in this class.
 */
package com.lorvabex.supermai.service;

import android.content.Context;

import com.lorvabex.supermai.util.LogUtils;
import com.lorvabex.supermai.util.ToastUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * The callback every service method takes. The base logs the reply and leaves it unchanged for the
 * subclass; a failure is logged and shown as a toast through the Context given here. onResponse,
 * onError and onAfter run on the main thread.
 */
public class ICStringCallback extends StringCallback {
    protected Context context;

    public ICStringCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(String response) {
        // A subclass that overrides this skips the log unless it calls super.
        LogUtils.i(response);
    }

    @Override
    public void onError(Call call, Exception e) {
        // The log comes first, so the failure is recorded even when a subclass's handleError does
        // something else.
        LogUtils.e("请求失败:" + e);
        handleError(e);
    }

    //重新登录成功后的回调，子类在这里重试
    public void onLoginAgainSuccess() {
    }

    //提示网络错误
    protected void handleError(Exception e) {
        // Every failure gets the same text, whatever the exception, and the Context must still be
        // usable when the error arrives.
        ToastUtils.show(context, "网络连接失败，请稍后重试");
    }
}
