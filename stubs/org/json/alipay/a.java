/*
 * Stand-in for the Alipay SDK's bundled JSON array (org.json.alipay, not served): the platform
 * org.json.JSONArray with the SDK's short names; nested arrays come back as this type too.
 */
package org.json.alipay;

import org.json.JSONArray;

import java.util.Collection;

public class a extends JSONArray {

    public a(Collection<?> values) {
        super(values);
    }

    /** Length. */
    public int a() {
        return length();
    }

    /** Element at index, null past the end. */
    public Object a(int index) {
        Object value = opt(index);
        if (value instanceof JSONArray && !(value instanceof a)) {
            JSONArray array = (JSONArray) value;
            java.util.List<Object> items = new java.util.ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                items.add(array.opt(i));
            }
            return new a(items);
        }
        return value;
    }
}
