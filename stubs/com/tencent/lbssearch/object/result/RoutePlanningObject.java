/*
 * Stand-in for the location-search SDK's route result (not served): only the step type is used.
 */
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.List;

public class RoutePlanningObject extends BaseObject {
    public static class Step {
        public String instruction;
        public List<Location> polyline;
    }
}
