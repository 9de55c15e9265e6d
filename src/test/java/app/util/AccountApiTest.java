package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.dk.module.login.bean.RspLoginInfo;
import cn.com.dk.module.login.bean.RspUserInfo;
import cn.com.dk.network.Capture;
import kl.dk.com.cn.minemod.bean.RspShareBean;
import nxfs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    private BackendServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        ctx = RuntimeEnvironment.getApplication();
        server.addAccount("alice", "secret", null);
        Capture<RspLoginInfo> login = new Capture<>();
        AccountApi2.postLogin(ctx, "alice", 4, null, null, "secret", login);
        login.ok();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bindEmailThenResetPasswordByThatEmail() throws Exception {
        Capture<RspUserInfo> bind = new Capture<>();
        AccountApi.bindEmail(ctx, "alice@example.com", bind);
        assertEquals("alice@example.com", bind.ok().getInfo().getEmail());

        Capture<Object> wrongMail = new Capture<>();
        AccountApi.forgotPassword(ctx, "alice", "eve@example.com", wrongMail);
        wrongMail.await();
        assertTrue(wrongMail.error);
        assertEquals(BackendServer.ST_EMAIL, wrongMail.status);

        Capture<Object> reset = new Capture<>();
        AccountApi.forgotPassword(ctx, "alice", "alice@example.com", reset);
        reset.ok();
        Capture<RspLoginInfo> login = new Capture<>();
        AccountApi2.postLogin(ctx, "alice", 4, null, null, server.lastMailedPassword("alice"), login);
        login.ok();
    }

    @Test
    public void shareInvitationDeliversShareInfo() throws Exception {
        Capture<RspShareBean> cb = new Capture<>();
        AccountApi.shareInvitation(ctx, cb);
        assertTrue(cb.ok().getTargetUrl().startsWith(server.baseUrl() + "/share?inviter="));
    }
}
