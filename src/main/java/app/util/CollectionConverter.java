/*
 * Converts Collection types to and from JSON. serialize walks any Iterable and encodes each
 * element through JsonEncoder into a List. deserialize picks a concrete collection for the
 * requested type through newCollection and fills it by decoding each element of an instance of
 * class a against the first type argument. Only parameterized targets such as List<String> are
 * accepted.
 */
package app.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

/**
 * Collection转化器
 */
public final class CollectionConverter implements JsonConverter, TypeMatcher {

    /**
     * Takes the first listed concrete class that can stand in for rawType, so the order of the
     * checks matters: Set gets a HashSet, SortedSet a TreeSet, List an ArrayList and LinkedHashSet
     * a LinkedHashSet. Any other type needs an accessible no-arg constructor, or the failure
     * surfaces as IllegalArgumentException.
     */
    private static Collection<Object> newCollection(Class<?> rawType, Type genericType) {
        Collection<Object> instance = null;

        if (rawType == AbstractCollection.class || rawType == Collection.class) {
            // AbstractCollection/Collection不能实例化对象，默认使用ArrayList实现（保留顺序和重复项）
            instance = new ArrayList<Object>();
        } else if (rawType.isAssignableFrom(HashSet.class)) {
            instance = new HashSet<Object>();
        } else if (rawType.isAssignableFrom(LinkedHashSet.class)) {
            instance = new LinkedHashSet<Object>();
        } else if (rawType.isAssignableFrom(TreeSet.class)) {
            instance = new TreeSet<Object>();
        } else if (rawType.isAssignableFrom(ArrayList.class)) {
            instance = new ArrayList<Object>();
        } else if (rawType.isAssignableFrom(EnumSet.class)) {
            // EnumSet needs its element class, which is taken from the first type argument.
            Type elementType = genericType instanceof ParameterizedType ? ((ParameterizedType) genericType).getActualTypeArguments()[0]
                    : Object.class;

            instance = EnumSet.noneOf((Class) elementType);

        } else {
            try {
                instance = (Collection<Object>) rawType.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("create instane error, class " + rawType.getName());
            }
        }
        return instance;
    }

    @Override
    public final Object serialize(Object source) {
        Iterable<?> sourceCollect = (Iterable<?>) source;

        // trans to list
        List<Object> list = new ArrayList<Object>();
        for (Object object : sourceCollect) {
            list.add(JsonEncoder.encode(object));
        }

        return list;
    }

    @Override
    public final Object deserialize(Object target, Type targetClass) {
        // Exact-class check; other input returns null rather than failing.
        if (target.getClass().equals(org.json.alipay.a.class) == false) {
            return null;
        }
        Class<?> rawType = TypeUtils.getRawType(targetClass);

        org.json.alipay.a array = (org.json.alipay.a) target;
        Collection<Object> collection = newCollection(rawType, targetClass);

        // newCollection has already run, so a raw type that cannot be instantiated reports that
        // error instead of this one. Example: List<Date> decodes each element as Date, while a raw
        // List throws.
        if (targetClass instanceof ParameterizedType) { // has parameterized
            // type
            Type[] types = ((ParameterizedType) targetClass).getActualTypeArguments();
            Type elementClass = types[0]; // The generics shall be resolved

            for (int i = 0; i < array.a(); i++) {
                collection.add(JsonDecoder.decode(array.a(i), elementClass));
            }

        } else {
            throw new IllegalArgumentException("Does not support the implement for generics.");
        }

        return collection;
    }

    @Override
    public final boolean supports(Class<?> type) {
        return Collection.class.isAssignableFrom(type);
    }

}
