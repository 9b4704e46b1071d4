/*
 * Sends the given GET with a newly built default Apache HttpClient and returns the raw response;
 * IOException goes to the caller.
 */
package com.lorvabex.supermai.util;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.HttpClients;

import java.io.IOException;

/**
 * Runs one GET with Apache HttpClient and hands back its response.
 */
public class HttpManager {
    public static HttpResponse execute(Context ctx, HttpGet req) throws IOException {
        return HttpClients.createDefault().execute(req);
    }
}
