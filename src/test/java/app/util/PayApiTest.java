/*
 * Runs a pay flow against a local BackendServer. setUp adds an account, logs in through AccountApi
 * and stores the login info in DKUserManager before any pay call. The test creates a preorder, has
 * the server mark it paid, then queries it. Each Capture collects one callback's result, and ok()
 * is read for its data.
 */
package app.util;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.dk.module.DKUserManager;
import cn.com.dk.module.login.bean.RspLoginInfo;
import cn.com.dk.module.pay.bean.LdPayOrderInfo;
import cn.com.dk.module.pay.bean.RspPayQueryInfo;
import cn.com.dk.network.Capture;
import nxfs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PayApiTest {
    private BackendServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        ctx = RuntimeEnvironment.getApplication();
        server.addAccount("alice", "secret", null);
        Capture<RspLoginInfo> login = new Capture<>();
        AccountApi.postLogin(ctx, "alice", 4, null, null, "secret", login);
        // The user info from the login reply is stored here, so the pay calls run as the logged-in
        // user.
        DKUserManager.getInstance().setUserInfo(ctx, login.ok().getInfo());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void alipayOrderQueryPassesOnceTheServerHoldsItPaid() throws Exception {
        Capture<LdPayOrderInfo> pre = new Capture<>();
        PayApi.requestPreorder(ctx, 1, 1, "127.0.0.1", 3, null, pre);
        String orderNo = pre.ok().getOrderNo();
        // The order info text must carry the same order number as out_trade_no, so the order
        // string and the later query refer to the same order.
        assertTrue(pre.data.getOrderInfo().contains("out_trade_no=" + orderNo));

        // The server must find the order; the paid state set here is what the query then sees.
        assertTrue(server.markOrderPaid(orderNo));
        Capture<RspPayQueryInfo> paid = new Capture<>();
        PayApi.requestPayQuery(ctx, orderNo, paid);
        // The query completing through ok() is itself the check.
        paid.ok();
    }
}
