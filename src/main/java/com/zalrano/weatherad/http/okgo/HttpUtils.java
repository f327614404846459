/*
 * Singleton wrapper for OkGo GET requests: each request is tagged with the given context, carries
 * params as query parameters and reports to the callback.
 */
package com.zalrano.weatherad.http.okgo;

import android.content.Context;

import com.lzy.okgo.OkGo;

import java.util.HashMap;

public class HttpUtils {
    private static final HttpUtils INSTANCE = new HttpUtils();

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    public void doGet(Context context, String url, HashMap<String, String> params, HttpUtilsInterface callback) {
        OkGo.<String>get(url).tag(context).params(params).execute(callback);
    }
}
