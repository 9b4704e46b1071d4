// Stand-in for the okhttputils library (com.zhy:okhttputils, pre-2.6 API): a form POST
// (application/x-www-form-urlencoded, UTF-8), fields sent in the order they were added.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final List<String[]> params = new ArrayList<>();

    public PostFormBuilder addParams(String key, String val) {
        // Repeated keys are all sent; okhttputils stores params in a map, so the last wins.
        params.add(new String[]{key, val});
        return this;
    }

    @Override
    public RequestCall build() {
        FormBody.Builder body = new FormBody.Builder();
        for (String[] p : params) {
            body.add(p[0], p[1]);
        }
        Request request = new Request.Builder().url(url).tag(tag).post(body.build()).build();
        return new RequestCall(request);
    }
}
