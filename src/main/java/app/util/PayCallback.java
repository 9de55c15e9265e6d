/*
 * Receives one payment outcome: cancel, coded error, typed result or success.
 */
package app.util;

public interface PayCallback<T> {

    public void onCancel();

    public void onError(int code, String desc);

    public void onResult(T resultInfo);

    public void onSuccess();
}
