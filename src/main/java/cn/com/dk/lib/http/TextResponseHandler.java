package cn.com.dk.lib.http;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Body decoded to text with the handler's charset, as android-async-http's TextHttpResponseHandler.
 */
public abstract class TextResponseHandler extends HttpResponseHandler {

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
        onSuccess(statusCode, headers, TextHttpResponseHandler.getResponseString(responseBytes, getCharset()));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
        onFailure(statusCode, headers, TextHttpResponseHandler.getResponseString(responseBytes, getCharset()), throwable);
    }
}
