package cn.com.dk.network;

import android.content.Context;

import cn.com.dk.lib.http.HttpClient;
import cn.com.dk.lib.http.RequestParams;

/**
 * Sends already-filled params to the http API hosts as a form POST and hands the typed result to
 * the callback.
 */
public class ApiClient {

    private static final ApiClient instance = new ApiClient();

    private final HttpClient httpClient = new HttpClient();

    public static ApiClient getInstance() {
        return instance;
    }

    public <T> void request(Context context, String url, RequestParams params, Class<T> clazz, JsonCallback<T> cb) {
        httpClient.post(context, url, params, new TypedJsonHandler<T>(clazz, cb));
    }
}
