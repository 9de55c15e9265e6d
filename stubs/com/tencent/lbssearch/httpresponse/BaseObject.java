/*
 * Stand-in for the location-search SDK's result base (not served): status 0 means ok.
 */
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
    public int status;
    public String message;

    public boolean isStatusOk() {
        return status == 0;
    }
}
