// Stand-in for the okhttputils library (com.zhy:okhttputils, pre-2.6 API): a plain GET of the url.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    public RequestCall build() {
        Request request = new Request.Builder().url(url).tag(tag).get().build();
        return new RequestCall(request);
    }
}
