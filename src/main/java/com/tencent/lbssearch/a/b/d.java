/*
 * Builds the query part of a request URL from parameters kept in the order they were first put.
 * The a(key, value) setter returns this, so calls chain, and a() or toString() then joins the
 * pairs with '&'. Putting a key a second time replaces its value but keeps its first position,
 * because a LinkedHashMap keeps the order keys were first inserted. A null value is written as an
 * empty value, so ("key", null) gives "key=".
 */
package com.tencent.lbssearch.a.b;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, kept in the order they were put.
 */
public class d {
    /**
     * Insertion order is also the output order of a(); an empty map yields an empty string.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public d a(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * The query part, e.g. "key=k&keyword=a+b"; names and values are URL-encoded.
     */
    public String a() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // URLEncoder writes a space as '+', and a null value becomes "", so the pair reads
                // "k=".
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported in Java, so this branch is not reached in practice; if it
            // were, the pairs written so far would still be returned.
            util.ErrorLogger.log(e);
        }
        return query.toString();
    }

    @Override
    public String toString() {
        return a();
    }
}
