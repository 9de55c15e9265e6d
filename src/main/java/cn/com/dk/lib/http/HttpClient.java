/*
 * Routes every request through one sendRequest override, which may point the request at another
 * server before the library sends it. cancelAllRequests without arguments cancels with true, which
 * also interrupts requests already running.
 */
package cn.com.dk.lib.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

/**
 * android-async-http's AsyncHttpClient as the app uses it; every request of the app passes here.
 * <p>
 * API host setting: when the system property {@code nxfs.server} is set (for example
 * {@code -Dnxfs.server=http://127.0.0.1:8080}), the scheme, host and port of requests to the four
 * API hosts (www.api-host.example, www.report-host.example, www.service.example,
 * www.payapp.example) are replaced by it; path and query stay. Unset, URLs stay as written.
 */
public class HttpClient extends AsyncHttpClient {

    public static final String SERVER_PROPERTY = "nxfs.server";

    private static final List<String> API_HOSTS = Arrays.asList("www.api-host.example",
            "www.report-host.example", "www.service.example", "www.payapp.example");

    public void cancelAllRequests() {
        cancelAllRequests(true);
    }

    @Override
    protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                        String contentType, ResponseHandlerInterface responseHandler, Context context) {
        // Read on every request, so a change to the property applies from the next request on.
        String server = System.getProperty(SERVER_PROPERTY);
        URI uri = uriRequest.getURI();
        // Redirects only when the property is non-empty and the host is exactly one of API_HOSTS;
        // the match is case-sensitive, so any other host passes unchanged.
        if (server != null && !server.isEmpty() && API_HOSTS.contains(uri.getHost())) {
            // URI.create throws IllegalArgumentException on a malformed property value, and the
            // request is then not sent. Scheme and authority come from the property and path and
            // raw query from the request, so a URL without a query gets no trailing '?'.
            URI base = URI.create(server);
            ((HttpRequestBase) uriRequest).setURI(URI.create(base.getScheme() + "://" + base.getRawAuthority()
                    + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())));
        }
        return super.sendRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
    }
}
