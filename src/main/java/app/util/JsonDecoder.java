/*
 * Turns a JSON value into a value of the requested Java type: the shared converters are tried
 * first, and plain numbers are then narrowed to the target number type.
 */
package app.util;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * JSON值转Java值: 集合、数组、枚举、日期交给对应转化器，数字转成目标数字类型，其余原样返回
 */
public final class JsonDecoder {

    public static Object decode(Object value, Type type) {
        // JSONObject.NULL stands for a JSON null, so both it and a Java null give null.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        Class<?> rawType = TypeUtils.getRawType(type);
        // Converters are checked in JsonEncoder's order, and the first one whose TypeMatcher
        // supports the raw type wins; each converter must also be a TypeMatcher, or the cast
        // fails.
        for (JsonConverter converter : JsonEncoder.CONVERTERS) {
            if (((TypeMatcher) converter).supports(rawType)) {
                return converter.deserialize(value, type);
            }
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (rawType == int.class || rawType == Integer.class) {
                // Narrowing follows Number's rules: a JSON 3.7 for an int becomes 3, and 300 for a
                // byte becomes 44.
                return number.intValue();
            } else if (rawType == long.class || rawType == Long.class) {
                return number.longValue();
            } else if (rawType == double.class || rawType == Double.class) {
                return number.doubleValue();
            } else if (rawType == float.class || rawType == Float.class) {
                return number.floatValue();
            } else if (rawType == short.class || rawType == Short.class) {
                return number.shortValue();
            } else if (rawType == byte.class || rawType == Byte.class) {
                return number.byteValue();
            }
        }
        // Strings, booleans, and numbers bound for other types such as BigDecimal come back
        // unchanged.
        return value;
    }
}
