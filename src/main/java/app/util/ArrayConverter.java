/*
 * Converts Java arrays, primitive ones included, to and from JSON. serialize encodes each element
 * through JsonEncoder into a List; deserialize builds a typed array from an instance of class a by
 * decoding each element with JsonDecoder.
 */
package app.util;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Array转化器
 */
public final class ArrayConverter implements JsonConverter, TypeMatcher {

    @Override
    public final Object serialize(Object source) {
        // trans to list (read through Array so primitive arrays work too)
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < Array.getLength(source); i++) {
            list.add(JsonEncoder.encode(Array.get(source, i)));
        }

        return list;
    }

    @Override
    public final Object deserialize(Object bean, Type beanClass) {
        Object result = null;
        // The check is on the exact class, so any other input, subclasses included, yields null
        // instead of an exception.
        if (bean.getClass().equals(org.json.alipay.a.class) == false) {
            return null;
        }
        org.json.alipay.a array = (org.json.alipay.a) bean;

        if (beanClass instanceof GenericArrayType) {
            throw new IllegalArgumentException("Does not support generic array!");
        }

        // The component class fixes the element type; for int[] each element is decoded as int and
        // stored through Array.set, which unwraps a boxed value.
        Class<?> componentClass = ((Class<?>) beanClass).getComponentType();
        int length = array.a();
        result = Array.newInstance(componentClass, length);

        for (int i = 0; i < length; i++) {
            Object element = JsonDecoder.decode(array.a(i), componentClass);
            Array.set(result, i, element);
        }

        return result;
    }

    @Override
    public final boolean supports(Class<?> type) {
        return type.isArray();
    }

}
