/*
 * Custom Gson reader for bounds: it requires a JSON object and hands each corner back to the
 * context as a Location, so the adapter Gson holds for Location does the reading.
 */
package com.tencent.lbssearch.a.b;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.result.TransitResultObject;

import java.lang.reflect.Type;

/**
 * Reads the bounds' northeast and southwest corners.
 */
public class LatLngBoundsDeserializer implements JsonDeserializer<TransitResultObject.LatLngBounds> {

    @Override
    public TransitResultObject.LatLngBounds deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject object = json.getAsJsonObject();
        TransitResultObject.LatLngBounds bounds = new TransitResultObject.LatLngBounds();
        // A missing corner key makes get return null, and the context then returns null, leaving
        // that corner null.
        bounds.northeast = context.deserialize(object.get("northeast"), Location.class);
        bounds.southwest = context.deserialize(object.get("southwest"), Location.class);
        return bounds;
    }
}
