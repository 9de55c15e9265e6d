package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.dk.module.DKUserManager;
import cn.com.dk.module.login.bean.RspCheckTokenBean;
import cn.com.dk.module.login.bean.RspLoginInfo;
import cn.com.dk.module.login.bean.RspUserInfo;
import cn.com.dk.network.Capture;
import nxfs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountApi2Test {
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
    public void accountLoginChecksMd5PasswordAndStoresToken() throws Exception {
        int id = server.addAccount("alice", "secret", "a@example.com");
        Capture<RspLoginInfo> wrong = new Capture<>();
        AccountApi2.postLogin(ctx, "alice", 4, null, null, "guess", wrong);
        wrong.await();
        assertTrue(wrong.error);
        assertEquals(200, wrong.httpCode);
        assertEquals(BackendServer.ST_BAD_LOGIN, wrong.status);

        Capture<RspLoginInfo> cb = new Capture<>();
        AccountApi2.postLogin(ctx, "alice", 4, null, null, "secret", cb);
        RspLoginInfo rsp = cb.ok();
        assertEquals(id, rsp.getInfo().getAccountId());
        assertEquals("a@example.com", rsp.getInfo().getEmail());
        assertEquals(0, rsp.getIsRegister());
        assertEquals(server.tokenOf(id), AppApi.token);
    }

    @Test
    public void thirdPartyLoginRegistersOpenidOnce() throws Exception {
        Capture<RspLoginInfo> first = new Capture<>();
        AccountApi2.postLogin(ctx, "wx-openid-1", 2, "Wei", "http://face", null, first);
        assertEquals(1, first.ok().getIsRegister());
        assertEquals("Wei", first.data.getInfo().getNickname());
        Capture<RspLoginInfo> again = new Capture<>();
        AccountApi2.postLogin(ctx, "wx-openid-1", 2, null, null, null, again);
        assertEquals(0, again.ok().getIsRegister());
        assertEquals(first.data.getInfo().getAccountId(), again.data.getInfo().getAccountId());
    }

    @Test
    public void tokenInfoAndLogout() throws Exception {
        int id = server.addAccount("alice", "secret", null);
        Capture<RspLoginInfo> login = new Capture<>();
        AccountApi2.postLogin(ctx, "alice", 4, null, null, "secret", login);
        DKUserManager.getInstance().setUserInfo(ctx, login.ok().getInfo());

        Capture<RspCheckTokenBean> check = new Capture<>();
        AccountApi2.checkToken(ctx, AppApi.token, check);
        check.ok();
        Capture<RspUserInfo> info = new Capture<>();
        AccountApi2.fetchUserInfo(ctx, info);
        assertEquals("alice", info.ok().getInfo().getUsername());

        Capture<Object> logout = new Capture<>();
        AccountApi2.logout(ctx, logout);
        logout.ok();
        assertTrue(logout.finished);
        assertNull(server.tokenOf(id));
        Capture<RspUserInfo> after = new Capture<>();
        AccountApi2.fetchUserInfo(ctx, after);
        after.await();
        assertTrue(after.error);
        assertEquals(BackendServer.ST_BAD_TOKEN, after.status);
        assertNotNull(after.msg);
    }
}
