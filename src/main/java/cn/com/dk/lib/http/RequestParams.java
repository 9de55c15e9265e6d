package cn.com.dk.lib.http;

/**
 * The app's name for android-async-http's RequestParams (null keys and values are skipped,
 * toString() gives k=v&k=v).
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
