/*
 * Removes every UTF-16 surrogate char from a string and keeps all other characters in their order.
 */
package app.util;

/**
 * Text the server can store: characters outside the Basic Multilingual Plane (4-byte UTF-8, such
 * as emoji) are dropped.
 */
public class TextFilter {

    public static String toUtf8(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Both halves of a pair are dropped, so a, U+1F600, b gives "ab"; a lone surrogate is
            // dropped as well.
            if (!Character.isSurrogate(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
