/*
 * Two-way value conversion between Java values and JSON values; deserialize also receives the
 * generic target type.
 */
package app.util;

import java.lang.reflect.Type;

/**
 * 值转化器: Java值与JSON值互转
 */
public interface JsonConverter {

    Object serialize(Object source);

    Object deserialize(Object target, Type targetType);
}
