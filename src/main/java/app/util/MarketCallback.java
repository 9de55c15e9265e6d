/*
 * Callback pair for an operation: onResult with an untyped object, or onError with a code and a
 * message.
 */
package app.util;

public interface MarketCallback {
    void onResult(Object obj);

    void onError(int code, String msg);
}
