/*
 * Posts form data through one shared OkHttp client that gives up connecting after 10 seconds and
 * reading after 15. Each value is sent as String.valueOf, so a null value becomes "null". The call
 * is queued, and the Callback runs on OkHttp's thread, not the caller's.
 */
package com.galratro.core.utils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUtil {
    private static final HttpUtil sInstance = new HttpUtil();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static HttpUtil getInstance() {
        return sInstance;
    }

    public void postFormData(String url, Map<String, Object> params, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            body.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(callback);
    }
}
