/*
 * Runs a route request against a JDK HttpServer on an ephemeral loopback port. The handler records
 * the raw query and answers with fixed JSON. The test checks that the parameters arrived
 * form-encoded, that the listener got status 0, and that the body was parsed into RouteResult with
 * its polyline read as coordinate pairs. A second test checks the category filter text built from
 * names.
 */
package com.tencent.lbssearch.a.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.result.RoutePlanningObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchRequestTest {

    /**
     * The parse target declared here, so the reply's steps field maps onto
     * RoutePlanningObject.Step items.
     */
    public static class RouteResult extends BaseObject {
        public List<RoutePlanningObject.Step> steps;
    }

    /**
     * Filled by the listener as status, parsed object and failure message; the wait loop ends when
     * either of the last two is set.
     */
    private final Object[] got = new Object[3];

    @Test
    public void getParsesTheReplyIntoTheTypeAndCallsTheListener() throws Exception {
        final String[] query = new String[1];
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ws/route", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                query[0] = exchange.getRequestURI().getRawQuery();
                // Four numbers in the polyline, which the test expects read as two points, the
                // second with longitude 116.4.
                byte[] body = ("{\"status\":0,\"message\":\"ok\",\"steps\":[{\"instruction\":\"go\","
                        + "\"polyline\":[39.9,116.3,40.0,116.4]}]}").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ws/route";
            a.a(RuntimeEnvironment.getApplication(), url, new d().a("key", "k").a("from", "a b"),
                    RouteResult.class, new HttpResponseListener() {
                        @Override
                        public void onSuccess(int status, BaseObject object) {
                            got[0] = status;
                            got[1] = object;
                        }

                        @Override
                        public void onFailure(int status, String message, Throwable throwable) {
                            got[2] = message;
                        }
                    });
            // Up to 1000 rounds of 10 ms, idling the main looper so a listener called there gets
            // to run.
            for (int i = 0; i < 1000 && got[1] == null && got[2] == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
        } finally {
            // Stopped in finally so the port is released even if the wait throws.
            server.stop(0);
        }
        // The space in the from value must arrive as a plus sign.
        assertEquals("key=k&from=a+b", query[0]);
        // If the listener got onFailure instead, the message carries the failure text.
        assertNotNull("failure: " + got[2], got[1]);
        RouteResult result = (RouteResult) got[1];
        assertEquals(0, got[0]);
        assertEquals("go", result.steps.get(0).instruction);
        assertEquals(2, result.steps.get(0).polyline.size());
        assertEquals(116.4f, result.steps.get(0).polyline.get(1).lng, 0.001f);
    }

    @Test
    public void categoryFilterJoinsNamesWithCommas() {
        assertEquals("category=a,b", com.tencent.lbssearch.a.a_2.a("a", "b"));
        // A null name array is expected to give an empty string, not a bare category key.
        assertEquals("", com.tencent.lbssearch.a.a_2.a((String[]) null));
    }
}
