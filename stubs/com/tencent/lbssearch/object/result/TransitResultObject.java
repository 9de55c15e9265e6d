/*
 * Stand-in for the location-search SDK's transit result (not served): only the segment and bounds
 * types are used.
 */
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.List;

public class TransitResultObject extends BaseObject {
    public static class Segment {
        public String mode;
        public List<Location> polyline;
    }

    public static class LatLngBounds {
        public Location northeast;
        public Location southwest;
    }
}
