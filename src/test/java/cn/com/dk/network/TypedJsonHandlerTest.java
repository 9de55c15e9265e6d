/*
 * Feeds TypedJsonHandler bodies built in its response envelope and records through Capture what
 * reaches the callback. The envelope is a header with status, message and commandId, plus an
 * optional data object. The cases cover status 0 with and without data, a non-zero status whose
 * data is still delivered against one that is an error, and bodies that aren't JSON. HTTP failures
 * are covered both injected directly and from a request to an unknown path while a local
 * BackendServer runs.
 */
package cn.com.dk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import com.loopj.android.http.RequestParams;
import cn.com.dk.vapp.protocol.bean.RspCfgBean;
import nxfs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TypedJsonHandlerTest {

    /** Feeds a 200 body to the handler (synchronous mode, so results arrive inline). */
    private static Capture<RspCfgBean> body(String json) {
        Capture<RspCfgBean> cb = new Capture<>();
        TypedJsonHandler<RspCfgBean> h = new TypedJsonHandler<>(RspCfgBean.class, cb);
        h.setUseSynchronousMode(true);
        // A null json passes a null body, which covers the empty response.
        h.onSuccess(200, null, json == null ? null : json.getBytes());
        return cb;
    }

    /**
     * For example, env(2002, null) gives
     * {"header":{"status":2002,"message":"m2002","commandId":1}}; the message is "m" plus the
     * status, so a test can tell which header text reached onError.
     */
    private static String env(int status, String data) {
        return "{\"header\":{\"status\":" + status + ",\"message\":\"m" + status + "\",\"commandId\":1}"
                + (data == null ? "" : ",\"data\":" + data) + "}";
    }

    @Test
    public void statusZeroDeliversBeanAndNeedsData() {
        Capture<RspCfgBean> ok = body(env(0, "{\"vipGiveDays\":5}"));
        assertTrue(ok.success);
        assertEquals(0, ok.status);
        assertEquals(5, ok.data.vipGiveDays);

        // Status 0 without data is an error with status -1 and the DKDataParseException class name
        // as its message, not a success with a null bean.
        Capture<RspCfgBean> noData = body(env(0, null));
        assertTrue(noData.error);
        assertEquals(-1, noData.status);
        assertEquals(DKDataParseException.class.getName(), noData.msg);
    }

    @Test
    public void parseableStatusDeliversBeanOtherStatusIsError() {
        // 2030 reaches onSuccess with its bean, while 2002 with the same data goes to onError with
        // HTTP 200 and the header's message.
        Capture<RspCfgBean> parseable = body(env(2030, "{\"vipGiveDays\":2}"));
        assertTrue(parseable.success);
        assertEquals(2030, parseable.status);
        assertEquals(2, parseable.data.vipGiveDays);

        Capture<RspCfgBean> other = body(env(2002, "{\"vipGiveDays\":2}"));
        assertTrue(other.error);
        assertEquals(200, other.httpCode);
        assertEquals(2002, other.status);
        assertEquals("m2002", other.msg);
    }

    @Test
    public void unreadableBodyIs800() {
        // A body that isn't JSON and a null body both end with status 800.
        Capture<RspCfgBean> garbage = body("<html>");
        assertEquals(800, garbage.status);
        assertEquals("json parse fail", garbage.msg);
        Capture<RspCfgBean> empty = body(null);
        assertEquals(800, empty.status);
        assertTrue(empty.error);
    }

    @Test
    public void httpFailureReachesOnErrorWithHttpCode() throws Exception {
        Capture<RspCfgBean> direct = new Capture<>();
        TypedJsonHandler<RspCfgBean> h = new TypedJsonHandler<>(RspCfgBean.class, direct);
        h.setUseSynchronousMode(true);
        // A failure with HTTP code 0 reaches onError with status -1 and a null message; the
        // exception's text is not passed on.
        h.onFailure(0, null, null, new IOException("refused"));
        assertEquals(0, direct.httpCode);
        assertEquals(-1, direct.status);
        assertNull(direct.msg);

        BackendServer server = BackendServer.start();
        try {
            Capture<RspCfgBean> cb = new Capture<>();
            // An unknown path answers HTTP 404, and the handler passes on the code and the "not
            // found" text with status -1.
            ApiClient.getInstance().request(RuntimeEnvironment.getApplication(),
                    "http://www.api-host.example/api/app/no/such", new RequestParams(), RspCfgBean.class, cb);
            cb.await();
            assertTrue(cb.error);
            assertEquals(404, cb.httpCode);
            assertEquals(-1, cb.status);
            assertEquals("not found", cb.msg);
        } finally {
            server.stop();
        }
    }
}
