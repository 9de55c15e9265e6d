/*
 * Forwards requests to HttpManager's shared instance, so both clients use the same HttpClient and
 * the same response handling.
 */
package cn.com.dk.network;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Sends already-filled params to the app and VIP APIs, the same way HttpManager does for the
 * account and pay APIs.
 */
public class ApiClient {

    private static final ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    /**
     * clazz names the bean that the answer's data becomes for cb.
     */
    public <T> void request(Context context, String url, RequestParams params, Class<T> clazz, JsonCallback<T> cb) {
        HttpManager.getInstance().post(context, url, params, clazz, cb);
    }
}
