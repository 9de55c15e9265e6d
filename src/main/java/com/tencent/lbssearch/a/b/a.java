/*
 * Sends HTTP GET requests through one request queue shared by all calls and reports each outcome
 * to an HttpResponseListener. The public a builds the final URL with the private a, which
 * normalises the URL's escaping and appends the parameter string. It then queues a request whose
 * success handler logs the body, parses it with b.a into the requested type and picks onSuccess or
 * onFailure, and whose error handler reports failure. A null listener means responses are still
 * parsed but nothing is delivered.
 */
package com.tencent.lbssearch.a.b;

import android.content.Context;

import com.tencent.lbssearch.a.d.a.h;
import com.tencent.lbssearch.a.d.k;
import com.tencent.lbssearch.a.d.l;
import com.tencent.lbssearch.a.d.q;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;

import util.ErrorLogger;

public class a {
    /**
     * Created on the first call from the application context, not the caller's context, and reused
     * by every later call.
     */
    private static k requestQueue;

    @SuppressWarnings({ "unchecked" })
    public static <T> void a(Context context, String url, d params,
            final Class<T> type, final HttpResponseListener listener) {
        // 实例化请求队列
        if (requestQueue == null) {
            requestQueue = h.a(context
                    .getApplicationContext());
        }

        com.tencent.lbssearch.a.c.a.b("url:" + url);
        if (params != null) {
            com.tencent.lbssearch.a.c.a.b(params.toString());
        }

        // 组装请求URL
        com.tencent.lbssearch.a.d.a.g getRequest = new com.tencent.lbssearch.a.d.a.g(a(url, params),
                new l.b<String>() {
                    @Override
                    public void a(
                            String s) {
                        com.tencent.lbssearch.a.c.a.b("http get return data:\n"
                                + s);
                        // The parsed object is cast to BaseObject, so type must be BaseObject or a
                        // subclass; a null from b.a (empty body or parse failure) takes the status
                        // -1 "unknown error" branch.
                        BaseObject result = (BaseObject) com.tencent.lbssearch.a.b.b
                                .a(s, type);
                        if (listener != null) {
                            if (result != null && result.isStatusOk()) {
                                listener.onSuccess(result.status, result);
                            } else if (result != null) {
                                listener.onFailure(result.status,
                                        result.message, null);
                            } else {
                                listener.onFailure(-1, "unknown error",
                                        null);
                            }
                        }
                    }
                }, new l.a() {
            @Override
            public void a(q volleyError) {
                if (listener != null) {
                    listener.onFailure(-1, "unknown error",
                            volleyError);
                }
            }
        });

        requestQueue.a(getRequest);
    }

    private static String a(String url, d params) {
        if (url == null) {
            return null;
        }

        // If decoding or URL parsing throws, the exception is logged and url keeps the caller's
        // original string.
        try {
            // decode url, if url has encoded by application
            String decodedUrl = URLDecoder.decode(url, "UTF-8");

            // create uri instance to encode url
            URL rawUrl = new URL(decodedUrl);
            URI uri = new URI(rawUrl.getProtocol(), rawUrl.getUserInfo(),
                    rawUrl.getHost(), rawUrl.getPort(), rawUrl.getPath(),
                    rawUrl.getQuery(), rawUrl.getRef());
            url = uri.toASCIIString();
        } catch (UnsupportedEncodingException e) {
            ErrorLogger.log(e);
        } catch (MalformedURLException e) {
            ErrorLogger.log(e);
        } catch (URISyntaxException e) {
            ErrorLogger.log(e);
        }

        // append params
        if (params != null) {
            String p = params.a().trim();
            if (!p.equals("") && !p.equals("?")) {
                url += !url.contains("?") ? "?" : "&";
                url += p;
            }
        }

        return url;
    }
}
