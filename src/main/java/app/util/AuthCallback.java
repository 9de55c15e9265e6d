/*
 * Lets sign-in code report a typed result, a status code, an error code with a message, or a
 * cancel.
 */
package app.util;

/**
 * Result of a third-party sign-in. Error codes: 2 failed, 3 cancelled, 5 WeChat not installed.
 */
public interface AuthCallback<T> {
    void onSuccess(T data);

    void onStatus(int statusCode);

    void onError(int errCode, String msg);

    void onCancel();
}
