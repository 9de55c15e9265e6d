/*
 * Stand-in for the Alipay mobile-RPC client factory type (not served).
 */
package com.alipay.android.phone.mrpc.core;

public interface aa {
    /** A proxy for the service interface whose calls go to the server. */
    <T> T a(Class<T> service, b config);
}
