/*
 * Parses a response string into the requested type with a parser built by g. The parser has its
 * own deserializers registered for List<Location>, RoutePlanningObject.Step,
 * TransitResultObject.Segment and TransitResultObject.LatLngBounds. It returns null when the
 * response is null or empty, when type is null, or when parsing throws t, which is logged.
 */
package com.tencent.lbssearch.a.b;

import android.text.TextUtils;

import com.tencent.lbssearch.a.a.t;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.result.RoutePlanningObject;
import com.tencent.lbssearch.object.result.TransitResultObject;

import java.util.List;

import util.ErrorLogger;

public class b {

    public static <T> T a(String response, Class<T> type) {
        T result = null;

        if (!TextUtils.isEmpty(response) && type != null) {
            // 组装JSON解析器
            com.tencent.lbssearch.a.a.g gb = new com.tencent.lbssearch.a.a.g();

            gb.a(new com.tencent.lbssearch.a.a.c.a<List<Location>>() {}.b(),
                    new LocationListDeserializer());
            gb.a(RoutePlanningObject.Step.class,
                    new StepDeserializer());
            gb.a(TransitResultObject.Segment.class, new SegmentDeserializer());
            gb.a(
                    TransitResultObject.LatLngBounds.class,
                    new LatLngBoundsDeserializer());

            // A new parser is built on every call, so no parser state carries over between calls.
            com.tencent.lbssearch.a.a.f gson = gb.a();

            // 解析json
            try {
                result = gson.a(response, type);
            } catch (t ex) {
                ErrorLogger.log(ex);
                com.tencent.lbssearch.a.c.a.a(ex.toString());
            }
        }

        return result;
    }

}
