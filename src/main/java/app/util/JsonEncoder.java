/*
 * Prepares a Java value for JSON by handing it to the first matching converter in CONVERTERS;
 * values that no converter matches pass through.
 */
package app.util;

/**
 * Java值转JSON值: 集合、数组、枚举、日期交给对应转化器，其余原样返回
 */
public final class JsonEncoder {

    /**
     * This array is package-private and shared with JsonDecoder, so its order also decides
     * decoding.
     */
    static final JsonConverter[] CONVERTERS = {new CollectionConverter(), new ArrayConverter(),
            new EnumConverter(), new DateConverter()};

    public static Object encode(Object value) {
        if (value == null) {
            return null;
        }
        for (JsonConverter converter : CONVERTERS) {
            if (((TypeMatcher) converter).supports(value.getClass())) {
                return converter.serialize(value);
            }
        }
        return value;
    }
}
