/*
 * Stand-in for the location-search SDK's shaded JSON parser builder (not served): hands the work
 * to the served Gson's GsonBuilder.
 */
package com.tencent.lbssearch.a.a;

import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public final class g {
    private final GsonBuilder builder = new GsonBuilder();

    /** Registers a type adapter (a Gson JsonDeserializer, JsonSerializer or TypeAdapter). */
    public g a(Type type, Object adapter) {
        builder.registerTypeAdapter(type, adapter);
        return this;
    }

    /** Builds the parser. */
    public f a() {
        return new f(builder.create());
    }
}
