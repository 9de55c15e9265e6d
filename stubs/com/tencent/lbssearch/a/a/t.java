/*
 * Stand-in for the location-search SDK's shaded JSON syntax error (not served).
 */
package com.tencent.lbssearch.a.a;

public class t extends RuntimeException {
    public t(Throwable cause) {
        super(cause);
    }
}
