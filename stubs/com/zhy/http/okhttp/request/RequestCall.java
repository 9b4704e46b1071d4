// Stand-in for the okhttputils library (com.zhy:okhttputils, pre-2.6 API): runs one built request
// asynchronously on OkHttp 3. The response is parsed on OkHttp's worker thread; onResponse or onError,
// then onAfter, run on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Unlike okhttputils, this stub calls no onBefore before the call is queued, and it does not
     * swap a null callback for a default one.
     */
    public <T> void execute(final Callback<T> callback) {
        final Call call = OkHttpUtils.getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // 非 2xx 当作失败
                    if (!response.isSuccessful()) {
                        sendError(call, new IOException("HTTP " + response.code()), callback);
                        return;
                    }
                    T o = callback.parseNetworkResponse(response);
                    sendSuccess(o, callback);
                } catch (Exception e) {
                    sendError(call, e, callback);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private <T> void sendError(final Call call, final Exception e, final Callback<T> callback) {
        OkHttpUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
                callback.onAfter();
            }
        });
    }

    private <T> void sendSuccess(final T o, final Callback<T> callback) {
        OkHttpUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(o);
                callback.onAfter();
            }
        });
    }
}
