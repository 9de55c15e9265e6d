/*
 * Writes an enum as its constant name and restores it with Enum.valueOf, which is case-sensitive
 * and throws IllegalArgumentException when no constant matches the text.
 */
package app.util;

import java.lang.reflect.Type;

/**
 * Enum转化器
 */
public final class EnumConverter implements JsonConverter, TypeMatcher {

    @Override
    public final Object serialize(Object object) {
        Enum<?> enumObject = (Enum<?>) object;
        return enumObject.name();
    }

    @Override
    public final Object deserialize(Object object, Type type) {
        return Enum.valueOf((Class<Enum>) type, object.toString());
    }

    @Override
    public final boolean supports(Class<?> clazz) {
        return Enum.class.isAssignableFrom(clazz);
    }

}
