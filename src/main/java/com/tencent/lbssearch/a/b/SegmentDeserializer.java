/*
 * Custom Gson reader for a transit segment that fills only mode and polyline; an absent key leaves
 * its field at the default, and all other keys are ignored.
 */
package com.tencent.lbssearch.a.b;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.result.TransitResultObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Reads a transit segment; its polyline goes through the point-list adapter.
 */
public class SegmentDeserializer implements JsonDeserializer<TransitResultObject.Segment> {

    @Override
    public TransitResultObject.Segment deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject object = json.getAsJsonObject();
        TransitResultObject.Segment segment = new TransitResultObject.Segment();
        if (object.has("mode")) {
            segment.mode = object.get("mode").getAsString();
        }
        if (object.has("polyline")) {
            // Deserializing through the context with the Type that b() gives lets whatever adapter
            // Gson holds for that type read the points.
            segment.polyline = context.deserialize(object.get("polyline"),
                    new com.tencent.lbssearch.a.a.c.a<List<Location>>() {}.b());
        }
        return segment;
    }
}
