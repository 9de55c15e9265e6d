/*
 * Stand-in for the location-search SDK's shaded HTTP response callbacks (not served).
 */
package com.tencent.lbssearch.a.d;

public final class l {
    /** Success callback with the response body. */
    public interface b<T> {
        void a(T response);
    }

    /** Failure callback. */
    public interface a {
        void a(q error);
    }
}
