package cn.com.dk.lib.http;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * The app's name for android-async-http's AsyncHttpResponseHandler.
 */
public abstract class HttpResponseHandler extends AsyncHttpResponseHandler {
}
