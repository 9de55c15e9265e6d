/*
 * Receives either a successful typed result or an error; onFinish does nothing unless overridden.
 */
package cn.com.dk.network;

public abstract class JsonCallback<JsonData> {

    public abstract void onSuccess(int rspCode, JsonData data);

    public abstract void onError(int httpCode, int rspCode, String msg);

    /**
     * 执行完毕
     */
    public void onFinish() {

    }
}
