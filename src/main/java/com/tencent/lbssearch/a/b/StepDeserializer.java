/*
 * Custom Gson reader for a route step that fills only instruction and polyline; an absent key
 * leaves its field at the default, and all other keys are ignored.
 */
package com.tencent.lbssearch.a.b;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.result.RoutePlanningObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Reads a route step; its polyline goes through the point-list adapter.
 */
public class StepDeserializer implements JsonDeserializer<RoutePlanningObject.Step> {

    @Override
    public RoutePlanningObject.Step deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject object = json.getAsJsonObject();
        RoutePlanningObject.Step step = new RoutePlanningObject.Step();
        if (object.has("instruction")) {
            // getAsString needs a primitive, so a JSON null or an object under this key throws
            // instead.
            step.instruction = object.get("instruction").getAsString();
        }
        if (object.has("polyline")) {
            // Goes through the context with the Type from b(), so the adapter Gson holds for that
            // type reads the points.
            step.polyline = context.deserialize(object.get("polyline"),
                    new com.tencent.lbssearch.a.a.c.a<List<Location>>() {}.b());
        }
        return step;
    }
}
