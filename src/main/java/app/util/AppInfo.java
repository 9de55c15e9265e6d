/*
 * Converts data for the WeChat SDK: a Bitmap to PNG bytes, and a parameter map to a key-sorted
 * query string. Both methods are static and keep no state.
 */
package app.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * Helpers for data handed to the WeChat SDK.
 */
public class AppInfo {

    /**
     * PNG bytes of bmp (WeChat's thumbData); recycle frees bmp afterwards.
     */
    public static byte[] bitmapToBytes(Bitmap bmp, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect. Recycling afterwards is fine
        // because compress has already written every byte to output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (recycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * "k=v&k=v" with the keys in ASCII order (WeChat's sign rule).
     */
    public static String toQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts the keys in String order, so {b=2, a=1} gives "a=1&b=2".
        // Values are appended without encoding, and a null value prints as "null".
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
