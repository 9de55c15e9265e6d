/*
 * Stand-in for the location-search SDK's result callback (not served).
 */
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener {
    void onSuccess(int status, BaseObject object);

    void onFailure(int status, String message, Throwable throwable);
}
