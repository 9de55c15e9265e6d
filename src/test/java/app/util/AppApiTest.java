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
import cn.com.dk.sapp.update.bean.VersionInfo;
import cn.com.dk.vapp.protocol.bean.RspAdsCfgBean;
import cn.com.dk.vapp.protocol.bean.RspAppMarketCfgBean;
import cn.com.dk.vapp.protocol.bean.RspCfgBean;
import cn.com.dk.vapp.protocol.bean.RspGetLocationCntBean;
import cn.com.dk.vapp.protocol.bean.RspVersionUpdateBean;
import cn.com.dk.vapp.protocol.bean.RspVipTimeBean;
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

    private int login() throws Exception {
        server.addAccount("alice", "secret", null);
        Capture<RspLoginInfo> cb = new Capture<>();
        AccountApi2.postLogin(ctx, "alice", 4, null, null, "secret", cb);
        return cb.ok().getInfo().getAccountId();
    }

    @Test
    public void getConfigDeliversServerConfig() throws Exception {
        server.setConfig(7, 1);
        Capture<RspCfgBean> cb = new Capture<>();
        AppApi.getConfig(ctx, cb);
        RspCfgBean cfg = cb.ok();
        assertEquals(7, cfg.vipGiveDays);
        assertEquals(1, cfg.displayLocation);
    }

    @Test
    public void checkVersionResolvesApkUrlThroughRedirectOnlyWhenNewer() throws Exception {
        server.setVersion("9.1", 1, "<b>new</b>");
        Capture<RspVersionUpdateBean> cb = new Capture<>();
        AppApi.checkVersion(ctx, cb);
        cb.await();
        assertTrue(cb.success); // with the redirect's status (302), which no caller reads
        VersionInfo info = cb.data.getInfo();
        assertEquals(1, info.getLatest());
        assertTrue(info.needForce());
        assertEquals(server.baseUrl() + "/download/nxfs-9.1.apk", info.getUrl());

        server.setVersion("1.0", 0, "");
        Capture<RspVersionUpdateBean> same = new Capture<>();
        AppApi.checkVersion(ctx, same);
        assertEquals(0, same.ok().getInfo().getLatest());
        assertEquals(server.baseUrl() + "/api/app/version/apk", same.data.getInfo().getUrl());
    }

    @Test
    public void reportStatSendsArrayAndServerRejectsOther() throws Exception {
        Capture<Boolean> cb = new Capture<>();
        AppApi.reportStat(ctx, "[{\"ev\":\"start\"}]", cb);
        assertTrue(cb.ok());
        assertEquals("start", server.statReports().get(0).getJSONObject(0).getString("ev"));

        Capture<Boolean> bad = new Capture<>();
        AppApi.reportStat(ctx, "not json", bad);
        bad.await();
        assertTrue(bad.error);
        assertEquals(200, bad.httpCode);
        assertEquals(BackendServer.ST_BAD_PARAM, bad.status);
    }

    @Test
    public void trialVipIsGivenOnceAndShowsInVipTime() throws Exception {
        int accountId = login();
        Capture<RspVipTimeBean> before = new Capture<>();
        AppApi.checkVipTime(ctx, accountId, 0, before);
        assertEquals(0, before.ok().vip);
        assertTrue(!AppMarketManager.isVip(accountId));

        Capture<Object> first = new Capture<>();
        AppApi.receiveVipTime(ctx, first);
        first.ok();
        Capture<Object> second = new Capture<>();
        AppApi.receiveVipTime(ctx, second);
        second.await();
        assertTrue(second.error);
        assertEquals(BackendServer.ST_TRIAL_TAKEN, second.status);

        Capture<RspVipTimeBean> after = new Capture<>();
        AppApi.checkVipTime(ctx, accountId, 1, after);
        assertEquals(1, after.ok().vip);
        assertTrue(after.data.expireAt.compareTo(after.data.currentTime) > 0);
        assertTrue(AppMarketManager.isVip(accountId));
        assertTrue(AppMarketManager.isVipTry(accountId));
    }

    @Test
    public void channelCommentRewardIsGivenOncePerChannel() throws Exception {
        int accountId = login();
        Capture<Object> first = new Capture<>();
        AppApi.submitChannelComment(ctx, "market", first);
        first.ok();
        Capture<Object> again = new Capture<>();
        AppApi.submitChannelComment(ctx, "market", again);
        again.await();
        assertEquals(BackendServer.ST_REWARDED, again.status);
        assertEquals(1, server.account(accountId).getIntValue("vip"));
    }

    @Test
    public void locationAdsAndChannelCallsDeliverBeans() throws Exception {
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
        Capture<RspAppMarketCfgBean> channel = new Capture<>();
        AppApi.getChannelConfig(ctx, channel);
        channel.ok();
    }
}
