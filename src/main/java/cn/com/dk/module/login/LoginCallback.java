package cn.com.dk.module.login;

/**
 * Results of a login as LoginModelImpl reports them. The "A" calls come from the third-party
 * auth step, the "O" calls from the app server.
 */
public interface LoginCallback<T> {
    void onSuccess(T data);

    void onOError(int httpCode, int statusCode, T data, String msg);

    void onAError(int errCode, String msg);

    void onOStatus(int statusCode);

    void onAStatus(int statusCode);

    void onACancel();
}
