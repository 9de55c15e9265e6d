/*
 * Builds a new list from a JSON array one element at a time, so objects and bare numbers may even
 * mix within one array.
 */
package com.tencent.lbssearch.a.b;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.lbssearch.object.Location;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a point list: either {lat, lng} objects or a flat number list taken in lat, lng pairs.
 */
public class LocationListDeserializer implements JsonDeserializer<List<Location>> {

    @Override
    public List<Location> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        List<Location> locations = new ArrayList<Location>();
        JsonArray array = json.getAsJsonArray();
        for (int i = 0; i < array.size(); i++) {
            JsonElement item = array.get(i);
            if (item.isJsonObject()) {
                JsonObject point = item.getAsJsonObject();
                // Each object must hold both lat and lng, and both values are cut to float
                // precision, about seven significant digits.
                locations.add(new Location(point.get("lat").getAsFloat(), point.get("lng").getAsFloat()));
            } else if (i + 1 < array.size()) {
                // Pairs use up two slots: [39.9, 116.4, 40.0, 116.5] gives two points, while a
                // lone trailing number, as in [1, 2, 3], is dropped.
                locations.add(new Location(item.getAsFloat(), array.get(++i).getAsFloat()));
            }
        }
        return locations;
    }
}
