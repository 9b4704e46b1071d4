// Stand-in for the okhttputils library (com.zhy:okhttputils, the pre-2.6 API whose callbacks carry no id):
// only the members this app calls, handing each request on to OkHttp 3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient client;
    private static Handler mainHandler;

    // 表单 POST
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    // GET
    public static GetBuilder get() {
        return new GetBuilder();
    }

    // 所有请求共用一个客户端
    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    // 回调都在主线程上执行
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
