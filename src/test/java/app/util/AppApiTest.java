/*
 * Checks AppApi calls against a fresh local BackendServer per test, with setUp starting it and
 * tearDown stopping it. Each test sends a request and reads the Capture result or what the server
 * recorded. The version check expects latest 0, with the URL kept as the server's base URL plus
 * the APK path. A stat report's first element must come back with ev set to "start". The location
 * and ads calls only need to succeed, but they run after login().
 */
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
import cn.com.dk.network.Capture;
import cn.com.dk.vapp.protocol.bean.RspAdsCfgBean;
import cn.com.dk.vapp.protocol.bean.RspGetLocationCntBean;
import cn.com.dk.vapp.protocol.bean.RspVersionUpdateBean;
import nxfs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppApiTest {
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

    /**
     * Registers and logs in alice, then returns the account id; callers that only need the session
     * may ignore the id.
     */
    private int login() throws Exception {
        server.addAccount("alice", "secret", null);
        Capture<RspLoginInfo> cb = new Capture<>();
        AccountApi.postLogin(ctx, "alice", 4, null, null, "secret", cb);
        return cb.ok().getInfo().getAccountId();
    }

    @Test
    public void noNewerVersionKeepsTheServerUrlWithoutResolvingIt() throws Exception {
        Capture<RspVersionUpdateBean> same = new Capture<>();
        AppApi.checkVersion(ctx, same);
        assertEquals(0, same.ok().getInfo().getLatest());
        // The URL must equal the base URL plus the path exactly, so no rewriting or resolving is
        // allowed.
        assertEquals(server.baseUrl() + "/api/app/version/apk", same.data.getInfo().getUrl());
    }

    @Test
    public void reportStatSendsTheArray() throws Exception {
        Capture<Boolean> cb = new Capture<>();
        AppApi.reportStat(ctx, "[{\"ev\":\"start\"}]", cb);
        assertTrue(cb.ok());
        // The JSON string goes out as an array, so the server's first report has "start" at index
        // 0.
        assertEquals("start", server.statReports().get(0).getJSONObject(0).getString("ev"));
    }

    @Test
    public void locationAndAdsCallsDeliverBeans() throws Exception {
        // Logs in first, since the later calls in this test run after login.
        login();
        Capture<Object> submit = new Capture<>();
        AppApi.submitLocationCount(ctx, "com.example.app", 5, submit);
        submit.ok();
        Capture<RspGetLocationCntBean> counts = new Capture<>();
        AppApi.getLocationCounts(ctx, "com.example.app", counts);
        counts.ok();
        Capture<RspAdsCfgBean> ads = new Capture<>();
        AppApi.getAdsConfig(ctx, ads);
        ads.ok();
    }
}
