/*
 * Stand-in for the Alipay mobile-RPC default client (not served). A service call is an HTTP POST to
 * <server>/device/report/<method name>, where <server> is the system property nxfs.server (the
 * backend stand-in answers there); the body is the arguments as a JSON array (served Gson) and the
 * app id goes in the "appId" header. The reply is returned as text for String methods, else parsed
 * from JSON into the return type. Calls block, so callers run them off the main thread.
 */
package com.alipay.android.phone.mrpc.core;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;

public class l implements aa {
    private final Gson gson = new Gson();

    public l(Context context) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T a(Class<T> service, final b config) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                String reply = post(method.getName(), config.appId(), gson.toJson(args == null ? new Object[0] : args));
                if (method.getReturnType() == String.class) {
                    return reply;
                }
                return gson.fromJson(reply, method.getGenericReturnType());
            }
        });
    }

    private static String post(String operation, String appId, String body) throws IOException {
        String server = System.getProperty("nxfs.server");
        if (server == null || server.length() == 0) {
            throw new IOException("no RPC server set (nxfs.server)");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(server + "/device/report/" + operation).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (appId != null) {
                conn.setRequestProperty("appId", appId);
            }
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("RPC " + operation + " failed: HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new String(bytes.toByteArray(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
