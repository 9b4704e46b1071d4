/*
 * Shared by all the service classes. Their methods only build the name/val list and choose the
 * endpoint path; this method sends it.
 */
package com.lorvabex.supermai.service;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;
import java.util.List;

/**
 * Base of the services. postMeth sends one form POST to url: each map in the list is one field,
 * named by its "name" entry with its "val" entry as value, posted in list order. The reply goes to
 * the callback on the main thread.
 */
public class BaseService {
    protected void postMeth(List<HashMap<String, String>> param, String url, ICStringCallback icStringCallback) {
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        // An empty list still sends a POST, just with no form fields; the endpoints that take no
        // arguments rely on this.
        for (HashMap<String, String> map : param) {
            String val = map.get("val");
            // null 按空串发送
            builder.addParams(map.get("name"), val == null ? "" : val);
        }
        // The request runs asynchronously, so postMeth returns before any reply. Results reach the
        // caller only through the callback.
        builder.build().execute(icStringCallback);
    }
}
