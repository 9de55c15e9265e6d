/*
 * Parses the response text into an instance of dataClass with fastjson and forwards success, error
 * and finish to an optional JsonCallback. checkParsedData turns a null parse result into
 * DKDataParseException.
 */
package cn.com.dk.network;

import com.alibaba.fastjson.JSON;

public class TypedJsonHandler<JsonData> extends AbstractResponseHandler<JsonData> {

    protected JsonCallback<JsonData> callback = null;

    protected Class<JsonData> dataClass;

    public TypedJsonHandler(Class<JsonData> dataClass, JsonCallback<JsonData> callback) {
        this.dataClass = dataClass;
        this.callback = callback;
    }


    @Override
    public void onData(int rspCode, JsonData _data) {
        if (callback != null) {
            callback.onSuccess(rspCode, _data);
        }
    }

    @Override
    public void deliverError(int httpCode, int rspCode, String msg) {
        if (callback != null) {
            callback.onError(httpCode, rspCode, msg);
        }
    }


    @Override
    public void onFinish() {
        if (callback != null) {
            callback.onFinish();
        }
    }


    @Override
    protected JsonData parseResponse(String rawJsonData) throws Throwable {
        // dataClass supplies the target type at runtime because the generic JsonData is erased.
        JsonData _data = JSON.parseObject(rawJsonData, dataClass);
        checkParsedData(_data);
        return _data;
    }

    protected void checkParsedData(JsonData _data) {
        if (_data == null) {
            throw new DKDataParseException();
        }
    }
}
