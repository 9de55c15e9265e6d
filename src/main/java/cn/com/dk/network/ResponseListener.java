package cn.com.dk.network;

/**
 * ConnAuthNode is a type parameter, not a class. The three methods match JsonHttpResponseHandler's
 * abstract callbacks.
 */
public interface ResponseListener<ConnAuthNode> {

    void onResult(int httpCode, int rspCode, String msg, ConnAuthNode data);

    void onData(int rspCode, ConnAuthNode data);

    void onFinish();

}
