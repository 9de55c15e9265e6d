/*
 * Generic callback set for a pay flow, typed by the success result it delivers.
 */
package cn.com.dk.module.pay.model.common;

/**
 * Listener of one pay flow: progress in onStatus, and the end in onSuccess, onError or onCancel.
 */
public interface PayResultListener<T> {

    void onStatus(PayResultCode code);

    void onSuccess(T result);

    void onError(PayResultCode code, int status, String msg);

    void onCancel();
}
