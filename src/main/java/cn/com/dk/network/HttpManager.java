/*
 * One shared instance sends every call through a single HttpClient. It wraps clazz and the
 * callback in a TypedJsonHandler that turns the answer into a T.
 */
package cn.com.dk.network;

import android.content.Context;

import cn.com.dk.lib.http.HttpClient;
import com.loopj.android.http.RequestParams;

/**
 * Sends already-filled params to the https account and pay hosts as a form POST and hands the
 * typed result to the callback.
 */
public class HttpManager {

    private static final HttpManager instance = new HttpManager();

    /**
     * Shared by every caller of the singleton, including ApiClient.
     */
    private final HttpClient httpClient = new HttpClient();

    public static HttpManager getInstance() {
        return instance;
    }

    public <T> void post(Context context, String url, RequestParams params, Class<T> clazz, JsonCallback<T> cb) {
        httpClient.post(context, url, params, new TypedJsonHandler<T>(clazz, cb));
    }

    public <T> void request(Context context, String url, RequestParams params, Class<T> clazz, JsonCallback<T> cb) {
        // Identical to post.
        post(context, url, params, clazz, cb);
    }
}
