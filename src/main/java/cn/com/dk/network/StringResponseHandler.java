/*
 * Passes the raw response text to an optional JsonCallback<String> without parsing it;
 * parseResponse only runs checkRawData. Success, error and finish are each forwarded when a
 * callback is set and dropped when it is null.
 */
package cn.com.dk.network;

public class StringResponseHandler extends AbstractResponseHandler {

    protected JsonCallback<String> callback = null;

    /**
     * Instantiates a new StringResponseHandler object
     */
    public StringResponseHandler(JsonCallback<String> callback) {
        this.callback = callback;
    }

    /**
     * With no callback, every result is silently dropped.
     */
    public StringResponseHandler(){
        this(null) ;
    }

    @Override
    public void onData(int rspCode, Object data){
        deliverResult(rspCode, (String) data);
    }

    public void deliverResult(int rspCode, String _data){
        if(callback != null){
            callback.onSuccess(rspCode, _data);
        }
    }

    @Override
    public void deliverError(int httpCode, int rspCode, String msg) {
        if(callback != null){
            callback.onError(httpCode, rspCode, msg);
        }
    }

    @Override
    public void onFinish(){
        if(callback != null){
            callback.onFinish();
        }
    }

    @Override
    protected Object parseResponse(String rawJsonData) throws Throwable {
        return parse(rawJsonData);
    }

    /**
     * Returns the input unchanged; checkRawData can reject it by throwing.
     */
    protected String parse(String rawJsonData) throws Throwable{
        checkRawData(rawJsonData);
        return rawJsonData;
    }

    // 默认不做校验，子类可覆盖
    protected void checkRawData(String _data) {
    }
}
