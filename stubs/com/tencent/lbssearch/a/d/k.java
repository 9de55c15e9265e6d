/*
 * Stand-in for the location-search SDK's shaded HTTP request queue (not served): runs each request
 * on a background thread.
 */
package com.tencent.lbssearch.a.d;

import com.tencent.lbssearch.a.d.a.g;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class k {
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /** Queues the request; its callbacks come on the main thread. */
    public g a(g request) {
        executor.execute(request);
        return request;
    }
}
