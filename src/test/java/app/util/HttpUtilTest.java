/*
 * Exercises HttpUtil against real local sockets. Results arrive as Handler messages on the main
 * looper, with what as the result code and obj as the payload. The first test uses the JDK's
 * HttpServer to check that a 302 is reported with its Location instead of being followed, and that
 * a POST body arrives as UTF-8. The second accepts a connection but never answers, so the timeout
 * must yield RESULT_ERROR. waitFor pumps the Robolectric main looper, because messages posted from
 * another thread reach handleMessage only when the looper is idled.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpUtilTest {

    @Test
    public void redirectIsReportedWithItsLocationAndPostTextArrivesAsUtf8() throws Exception {
        final List<String> bodies = new CopyOnWriteArrayList<>();
        // Port 0 lets the OS pick a free port; the real one is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Every request body is recorded, including the GET's empty one, so bodies.get(1) is
            // the POST.
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if ("/old".equals(exchange.getRequestURI().getPath())) {
                exchange.getResponseHeaders().add("Location", "/new");
                // -1 means there is no response body.
                exchange.sendResponseHeaders(302, -1);
            } else {
                // The length 2 matches the two bytes of "ok".
                exchange.sendResponseHeaders(200, 2);
                exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
            }
            exchange.close();
        });
        server.start();
        final List<Object> results = new CopyOnWriteArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(msg.what + ":" + msg.obj);
            }
        };
        try {
            String base = "http://localhost:" + server.getAddress().getPort();
            // Expects RESULT_REDIRECT with "/new" as obj. A followed redirect would add a second
            // body and shift the POST away from bodies.get(1).
            new HttpUtil().httpGet(RuntimeEnvironment.getApplication(), base + "/old", 5000, handler, 1);
            waitFor(results, 1);
            assertEquals(HttpUtil.RESULT_REDIRECT + ":/new", results.get(0));

            // Non-ASCII form text must be sent as UTF-8 bytes, so that the server's UTF-8 decoding
            // gives back the same string.
            new HttpUtil().httpPost(RuntimeEnvironment.getApplication(), base + "/form", "name=微信用户", 5000, handler, 1);
            waitFor(results, 2);
            assertEquals(HttpUtil.RESULT_OK + ":ok", results.get(1));
            assertEquals("name=微信用户", bodies.get(1));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aServerThatNeverAnswersEndsInAnErrorAfterTheTimeout() throws Exception {
        // The accept thread takes one connection and holds it without reading or replying, so the
        // client can only end through its 500 ms timeout.
        final ServerSocket server = new ServerSocket(0);
        final List<Socket> accepted = new CopyOnWriteArrayList<>();
        new Thread(() -> {
            try {
                accepted.add(server.accept());
            } catch (Exception ignored) {
            }
        }).start();
        final List<Object> results = new CopyOnWriteArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(msg.what);
            }
        };
        try {
            new HttpUtil().httpGet(RuntimeEnvironment.getApplication(),
                    "http://localhost:" + server.getLocalPort() + "/stall", 500, handler, 1);
            waitFor(results, 1);
            // Checked as soon as the first message arrives; it must be the error and nothing else.
            assertEquals(1, results.size());
            assertEquals(HttpUtil.RESULT_ERROR, results.get(0));
        } finally {
            // Accepted sockets are closed before the listening socket, which releases the
            // connection the accept thread kept.
            for (Socket s : accepted) {
                s.close();
            }
            server.close();
        }
    }

    /**
     * Up to 500 rounds of idling the looper and sleeping 10 ms, about 5 s. On timeout it returns
     * quietly and leaves the caller's asserts to fail.
     */
    private static void waitFor(List<Object> results, int size) throws InterruptedException {
        for (int i = 0; i < 500 && results.size() < size; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
