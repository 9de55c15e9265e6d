/*
 * Stand-in for the location-search SDK's shaded JSON parser (not served): parses with the served
 * Gson and reports malformed input as t.
 */
package com.tencent.lbssearch.a.a;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public final class f {
    private final Gson gson;

    f(Gson gson) {
        this.gson = gson;
    }

    /** JSON text to an object of the given class. */
    public <T> T a(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new t(e);
        }
    }
}
