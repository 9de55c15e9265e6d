/*
 * Adapts the typed JSON handler for subclasses that supply parseResponse and deliverError, and
 * routes each result by whether data exists.
 */
package cn.com.dk.network;

/**
 * Splits JsonHttpResponseHandler's results for the callbacks: a result with data (status 0, or one
 * of the parseable statuses) goes to onData with its status, everything else to deliverError.
 */
public abstract class AbstractResponseHandler<JsonData> extends JsonHttpResponseHandler<JsonData> {

    public abstract void deliverError(int httpCode, int rspCode, String msg);

    protected abstract JsonData parseResponse(String rawJsonData) throws Throwable;

    @Override
    public void onResult(int httpCode, int rspCode, String msg, JsonData data) {
        // Any non-null data wins whatever rspCode says, and a null payload always becomes an
        // error.
        if (data != null) {
            onData(rspCode, data);
        } else {
            deliverError(httpCode, rspCode, msg);
        }
    }

    @Override
    protected JsonData parseData(String rawJsonData, boolean isCache) throws Throwable {
        // isCache is ignored, so cached and fresh bodies are parsed the same way.
        return parseResponse(rawJsonData);
    }
}
