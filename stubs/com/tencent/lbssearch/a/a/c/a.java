/*
 * Stand-in for the location-search SDK's shaded generic type token (not served): an anonymous
 * subclass captures its type argument.
 */
package com.tencent.lbssearch.a.a.c;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class a<T> {
    protected a() {
    }

    /** The type argument of the subclass, e.g. List<Location>. */
    public Type b() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
