/*
 * Declares six callbacks a login reports through: success with data, two error kinds, two status
 * kinds and cancel.
 */
package cn.com.dk.module.login.view;

/**
 * The view LoginPresenter reports to, with the same six callbacks as the login model.
 */
public interface IMwLoginView<T> {
    void onSuccess(T data);

    void onOError(int httpCode, int statusCode, T data, String msg);

    void onAError(int errCode, String msg);

    void onOStatus(int statusCode);

    void onAStatus(int statusCode);

    void onACancel();
}
