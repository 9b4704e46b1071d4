// Stand-in for the okhttputils library (com.zhy:okhttputils, pre-2.6 API, callbacks without an id):
// the callback of one request. parseNetworkResponse runs on a worker thread; onResponse or onError, then
// onAfter, run on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    // onResponse 或 onError 之后
    public void onAfter() {
    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
