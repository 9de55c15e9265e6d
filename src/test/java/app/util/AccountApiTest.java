/*
 * Checks, against a local BackendServer, that a fresh login token passes the token check. The
 * server starts before each test and stops after it, so the accounts never carry over between
 * tests.
 */
package app.util;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.dk.module.login.bean.RspCheckTokenBean;
import cn.com.dk.module.login.bean.RspLoginInfo;
import cn.com.dk.network.Capture;
import nxfs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    private BackendServer server;
    private Context ctx;

    @Before
    public void setUp() {
        server = BackendServer.start();
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginTokenPassesTheTokenCheck() throws Exception {
        server.addAccount("alice", "secret", null);
        Capture<RspLoginInfo> login = new Capture<>();
        // The 4 and the two nulls are passed as they stand; only the name and password match the
        // account added above.
        AccountApi.postLogin(ctx, "alice", 4, null, null, "secret", login);
        login.ok();

        Capture<RspCheckTokenBean> check = new Capture<>();
        // Reads AppApi.token, so this step depends on the login above having stored its token
        // there.
        AccountApi.checkToken(ctx, AppApi.token, check);
        check.ok();
    }
}
