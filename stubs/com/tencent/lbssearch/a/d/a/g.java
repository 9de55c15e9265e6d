/*
 * Stand-in for the location-search SDK's shaded HTTP GET string request (not served): a plain
 * HttpURLConnection GET; the body (2xx) or the error goes to the listeners on the main thread.
 */
package com.tencent.lbssearch.a.d.a;

import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.a.d.l;
import com.tencent.lbssearch.a.d.q;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class g implements Runnable {
    private final String url;
    private final l.b<String> listener;
    private final l.a errorListener;

    public g(String url, l.b<String> listener, l.a errorListener) {
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @Override
    public void run() {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                conn.disconnect();
                throw new java.io.IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            conn.disconnect();
            // The body is always decoded as UTF-8, while a Volley-style string request takes the
            // charset from the Content-Type header and falls back to ISO-8859-1.
            final String body = new String(out.toByteArray(), "UTF-8");
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.a(body);
                }
            });
        } catch (final Exception e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    errorListener.a(new q(e.toString(), e));
                }
            });
        }
    }
}
