/*
 * Stand-in for the location-search SDK's shaded HTTP error (not served).
 */
package com.tencent.lbssearch.a.d;

public class q extends Exception {
    public q(String message, Throwable cause) {
        super(message, cause);
    }
}
