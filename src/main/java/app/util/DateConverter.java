/*
 * Maps a Date to its epoch milliseconds as a long and back; deserialize accepts any Number, so
 * longValue truncates a fractional value, e.g. 1.9 becomes 1 ms.
 */
package app.util;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Date转化器
 */
public final class DateConverter implements JsonConverter, TypeMatcher {

    @Override
    public final Object serialize(Object object) {
        Date date = (Date) object;
        return date.getTime();
    }

    @Override
    public final Object deserialize(Object object, Type clazz) {
        return new Date(((Number) object).longValue());
    }

    @Override
    public final boolean supports(Class<?> clazz) {
        return Date.class.isAssignableFrom(clazz);
    }
}
