package cn.com.dk.network;

/**
 * The three methods match JsonHttpResponseHandler's
 * abstract callbacks.
 */
public interface ResponseListener<JsonData> {

    void onResult(int httpCode, int rspCode, String msg, JsonData data);

    void onData(int rspCode, JsonData data);

    void onFinish();

}
