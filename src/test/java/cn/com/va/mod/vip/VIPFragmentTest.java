/*
 * Robolectric tests that drive the VIP fragment end to end against an in-process BackendServer.
 * They check its views, the toasts it shows, the request paths the server logs and the events it
 * posts on the bus. setUp starts a fresh server, clears the stored user and registers the Events
 * recorder. tearDown undoes these steps and winds down whichever activity the last open call
 * built. Helpers log an account in, host the fragment in VAVipActivity or as the main screen's
 * second tab, fake an installed WeChat and replay a pay result. Replies arrive off the main
 * thread, so UI checks go through waitFor.
 */
package cn.com.va.mod.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.util.AppMarketManager;
import app.util.LoginModelImpl;
import app.util.VipPriceAdapter;
import cn.com.dk.lib.even.EventBusManager;
import cn.com.dk.module.DKUserManager;
import cn.com.dk.module.bean.DKLoginEvent;
import cn.com.dk.module.eUserStatus;
import cn.com.dk.module.pay.model.common.PayResultCode;
import cn.com.dk.vapp.bean.VAMarketSubmitEvent;
import cn.com.dk.vapp.bean.VAReqLogin;
import cn.com.dk.view.DKGridView;
import cn.com.solnolia.activity.SAMainActivity;
import cn.com.torvato.nxfs.wxapi.WXPayEntryActivity;
import cn.com.va.mod.vip.activity.VAAppMarketActivity;
import cn.com.va.mod.vip.activity.VAVipActivity;
import nxfs.backend.BackendServer;

/**
 * The VIP tab against the backend stand-in: prices, trial, login requests and WeChat pay.
 */
@RunWith(RobolectricTestRunner.class)
public class VIPFragmentTest {
    private BackendServer server;
    private Application app;
    /**
     * Holds whichever activity the latest openVip or openVipTab built, so tearDown can destroy it;
     * it stays null in tests that never open one.
     */
    private ActivityController<?> controller;
    /**
     * One recorder per test instance, registered in setUp; tests check both how many events it
     * holds and their order.
     */
    private final Events events = new Events();

    /** Records the requests the tab posts to the rest of the app. */
    public static class Events {
        /**
         * Entries keep their arrival order, and tests assert on the list's size and on the event
         * type at a given index.
         */
        final List<Object> seen = Collections.synchronizedList(new ArrayList<Object>());

        /**
         * A buy tap while nobody is logged in is checked to arrive here instead of a pay request.
         */
        public void onEventMainThread(VAReqLogin e) {
            seen.add(e);
        }

        /**
         * Recorded when the rate-for-VIP button cannot open a market; the test reads its
         * marketMissing flag.
         */
        public void onEventMainThread(VAMarketSubmitEvent e) {
            seen.add(e);
        }
    }

    @Before
    public void setUp() {
        // The count() results in the tests assume this server's request log and orders start empty
        // for each test.
        server = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        // Clears any saved login so every test starts logged out; logIn() is what brings a user
        // online.
        DKUserManager.getInstance().clearUserInfo(app);
        // Registered before any activity is built, so no request the tab posts during setup is
        // missed.
        EventBusManager.getInstance().register(events);
    }

    @After
    public void tearDown() {
        EventBusManager.getInstance().unregister(events);
        if (controller != null) {
            // Walks the activity through the rest of its lifecycle so the fragment is torn down
            // before the server stops.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    static void waitFor(BooleanSupplier done) {
        // A step of 0 only runs tasks already due on the main looper without moving its clock;
        // pass a step so delayed posts come due.
        waitFor(done, 0);
    }

    /** Idles the main looper (moving its clock on by stepMs each round) until done, 5 s at most. */
    static void waitFor(BooleanSupplier done, long stepMs) {
        // The deadline is wall-clock time, so moving the looper's clock by stepMs does not use it
        // up.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // With stepMs of 1000, a task the app posted 3000 ms ahead runs on the third round.
            ShadowLooper.idleMainLooper(stepMs, TimeUnit.MILLISECONDS);
            try {
                // The short sleep gives background network threads time to deliver before the
                // condition is checked again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // The text is read from the toast's custom view by id; the result is null when no toast
        // has been shown yet in this test.
        return toast == null ? null : ((TextView) toast.getView().findViewById(cn.com.dk.lib.R.id.cus_toast_text)).getText().toString();
    }

    private int count(String path) {
        // Counts exact matches of the path among all requests the server has logged, in any order.
        return Collections.frequency(server.requests(), path);
    }

    private int logIn() {
        // The account must exist on the backend first, so the real login call below can succeed
        // against it.
        int id = server.addAccount("vipuser", "secret", "vip@example.com");
        new LoginModelImpl().login(app, "vipuser", "secret", null);
        // Waits for both the online status and exactly one account-info request, so the profile
        // fetch after login has also finished.
        waitFor(() -> DKUserManager.getInstance().getUserStatus(app) == eUserStatus.ONLINE
                && count("/api/app/account/info") == 1);
        // One more idle runs main-thread work queued by those replies.
        ShadowLooper.idleMainLooper();
        // Returns the backend account id, which tests use to read that account's orders.
        return id;
    }

    private VIPFragment openVip() {
        ActivityController<VAVipActivity> c = Robolectric.buildActivity(VAVipActivity.class).setup();
        controller = c;
        // Relies on VAVipActivity having added the fragment under the tag vip by the end of
        // setup(); a null here makes later view lookups throw.
        return (VIPFragment) c.get().getSupportFragmentManager().findFragmentByTag("vip");
    }

    /** The VIP tab of the main screen, shown. */
    private VIPFragment openVipTab() {
        ActivityController<SAMainActivity> c = Robolectric.buildActivity(SAMainActivity.class).setup();
        controller = c;
        // The tab bar's second child is the VIP tab; clicking it and idling lets the fragment
        // transaction run before the search below.
        View tabs = c.get().findViewById(cn.com.solnolia.R.id.tw);
        ((android.view.ViewGroup) tabs).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        // No tag is used here, so the fragment is found by type among those the manager holds.
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof VIPFragment) {
                return (VIPFragment) f;
            }
        }
        throw new AssertionError("no VIP tab");
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(VIPFragment f, int id) {
        // Unchecked cast, so the caller's declared type decides the view class, and a wrong id
        // shows up as a ClassCastException at the call site.
        return (T) f.getView().findViewById(id);
    }

    private static String text(VIPFragment f, int id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    private static VipPriceAdapter prices(VIPFragment f) {
        DKGridView grid = view(f, R.id.vip_list);
        // Blocks until the price list has arrived, so callers can read items right away.
        waitFor(() -> grid.getAdapter().getCount() > 0);
        return (VipPriceAdapter) grid.getAdapter();
    }

    /** A device with WeChat on it: the SDK finds the app and its pay entry. */
    private void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = "com.tencent.mm";
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        // Registered on the shadow package manager, which Robolectric resets between tests, so
        // only the test that calls this sees WeChat installed.
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    /** Taps buy and returns the pay request the app handed to WeChat. */
    private Intent buyWithWeChat(VIPFragment f, int accountId) {
        prices(f);
        // The order count is taken before the tap, so a second purchase in the same test waits for
        // its own new order.
        int before = server.orders(accountId).size();
        view(f, R.id.vip_buy_btn).performClick();
        // Only after the new order exists does the loop below look for the activity the app
        // started.
        waitFor(() -> server.orders(accountId).size() == before + 1);
        Intent toWeChat = null;
        long end = System.currentTimeMillis() + 10000;
        // getNextStartedActivity consumes the intent it returns, so the loop stops on the first
        // one found; after 10 s the assert below fails.
        while (toWeChat == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            toWeChat = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(toWeChat);
        return toWeChat;
    }

    /** WeChat sends its pay result back to the app's WXPayEntryActivity. */
    private WXPayEntryActivity deliverPayResult(int errCode) {
        // errCode is the only field set, so the entry activity's handling depends only on this
        // code.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // send starts an activity rather than delivering directly, so the started intent is taken
        // from the shadow application next and used to build WXPayEntryActivity.
        MMessageActV2.send(app, args);
        Intent result = shadowOf(app).getNextStartedActivity();
        result.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get();
        // Idling runs whatever the entry activity posted for the result before the caller checks
        // the tab.
        ShadowLooper.idleMainLooper();
        return entry;
    }

    @Test
    public void loggedInUserSeesServerPricesWithFirstSelected() {
        logIn();
        VIPFragment f = openVip();
        VipPriceAdapter adapter = prices(f);
        // The server sends three prices; the first starts selected and the buy text shows its
        // price, 15.
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItemAt(0).isSel());
        assertEquals(View.VISIBLE, view(f, R.id.vip_list_ly).getVisibility());
        assertEquals(app.getString(R.string.vip_buy_btn_tip, 15f), text(f, R.id.vip_buy_btn));
        assertEquals("vipuser", text(f, R.id.vip_name_view));
        assertEquals(View.GONE, view(f, R.id.vip_login_txt).getVisibility());

        // choosing the third price moves the selection and the buy text
        DKGridView grid = view(f, R.id.vip_list);
        // getView builds a fresh row for position 2 that is not attached to the grid; clicking its
        // tab is what moves the selection to 128.
        adapter.getView(2, null, grid).findViewById(R.id.vip_item_tab).performClick();
        assertTrue(adapter.getItemAt(2).isSel());
        assertFalse(adapter.getItemAt(0).isSel());
        assertEquals(app.getString(R.string.vip_buy_btn_tip, 128f), text(f, R.id.vip_buy_btn));

        // the tab's view built again loads the list again without doubling it
        f.getFragmentManager().beginTransaction().detach(f).commitNow();
        f.getFragmentManager().beginTransaction().attach(f).commitNow();
        // Two price-list requests in all, one for each time the view was built.
        waitFor(() -> count("/api/app/goods/vip/price_list") == 2);
        waitFor(() -> View.VISIBLE == view(f, R.id.vip_list_ly).getVisibility());
        // Three items, not six, shows the reload replaced the list rather than appending to it.
        assertEquals(3, prices(f).getCount());

        // the VIP screen's own back button closes it
        ((View) f.obtainToolBar().getLeftBtn().getParent()).performClick();
        assertTrue(f.getActivity().isFinishing());
    }

    @Test
    public void trialIsClaimedOnceThenRefusedByServer() {
        logIn();
        VIPFragment f = openVip();
        Button trial = view(f, R.id.vip_get_tryvip_btn);
        // The trial button must first become visible for this logged-in user who is not yet VIP.
        waitFor(() -> trial.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.use_not_vip), text(f, R.id.vip_user_dsrc_view));

        trial.performClick();
        // A successful claim shows the VIP icon and hides the trial button.
        waitFor(() -> view(f, R.id.vip_icon).getVisibility() == View.VISIBLE);
        waitFor(() -> "免费试用时长领取成功！".equals(lastToast()));
        assertEquals(View.GONE, trial.getVisibility());

        // performClick still fires the listener of a GONE view, so this second claim reaches the
        // server.
        trial.performClick();
        waitFor(() -> count("/api/app/goods/vip/receive_time") == 2);
        // The second claim ends in a refusal toast instead of a second success.
        waitFor(() -> "trial VIP already received".equals(lastToast()));

        // after a logout the tab shows no one's VIP state
        EventBusManager.getInstance().post(new DKLoginEvent(2));
        // Idling delivers the posted login event to the fragment on the main thread.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, view(f, R.id.vip_user_dsrc_view).getVisibility());
        assertEquals(View.VISIBLE, view(f, R.id.vip_login_txt).getVisibility());
    }

    @Test
    public void loggedOutUserIsAskedToLogInAndTheBuyResumesAfterLogin() {
        VIPFragment f = openVip();
        prices(f);
        // With nobody logged in, the prices still load, but the login text shows and the logged-in
        // header stays hidden.
        assertEquals(View.VISIBLE, view(f, R.id.vip_login_txt).getVisibility());
        assertEquals(View.GONE, view(f, R.id.mine_head_haslogin_ly).getVisibility());

        view(f, R.id.vip_login_txt).performClick();
        // Tapping the login text posts one event.
        assertEquals(1, events.seen.size());
        view(f, R.id.vip_buy_btn).performClick();
        // A buy while logged out posts a login request in place of a pay call, so the pay path
        // sees no request.
        assertEquals(2, events.seen.size());
        assertTrue(events.seen.get(1) instanceof VAReqLogin);
        assertEquals(0, count("/api/app/goods/vip/pay"));

        // after the login the tab shows the user and goes on with the purchase (no WeChat here)
        int id = logIn();
        // The login alone resumes the purchase: an order appears without another tap on buy.
        waitFor(() -> server.orders(id).size() == 1);
        assertEquals(View.VISIBLE, view(f, R.id.mine_head_haslogin_ly).getVisibility());
        // No WeChat is installed in this test, so the resumed pay ends at the not-installed toast.
        waitFor(() -> "未安装微信，无法支付".equals(lastToast()));
    }

    @Test
    public void rateAppForVipWithoutMarketAppTellsTheMain() {
        logIn();
        // One market in the channel config, but its package is never installed on this device.
        JSONObject market = new JSONObject();
        market.put("channelName", "market1");
        market.put("pkgName", "com.example.market");
        market.put("appName", "Market");
        JSONObject cfg = new JSONObject();
        cfg.put("giveTimes", 72);
        cfg.put("list", Collections.singletonList(market));
        server.setChannelConfig(cfg);
        VIPFragment f = openVip();
        ((View) f.obtainToolBar().getRightBtn().getParent()).performClick();
        // The tab posts a VAMarketSubmitEvent flagged marketMissing for the main screen, and opens
        // no market.
        waitFor(() -> !events.seen.isEmpty());
        assertTrue(((VAMarketSubmitEvent) events.seen.get(0)).marketMissing);
    }

    @Test
    public void rateAppForVipOpensThisAppInTheInstalledMarket() {
        // startActivity now fails unless some activity resolves the intent, so the market link
        // below must match the filter added for it.
        shadowOf(app).checkActivities(true);
        logIn();
        VIPFragment f = openVip();
        View rate = (View) f.obtainToolBar().getRightBtn().getParent();
        rate.performClick();
        // Before any channel config is set there is no market to offer, so the first tap only
        // shows a toast.
        waitFor(() -> "暂无可领取VIP的应用市场".equals(lastToast()));

        // The same single-market config as the previous test, given as JSON text.
        server.setChannelConfig(JSONObject.parseObject("{\"giveTimes\":72,\"list\":[{\"channelName\":\"market1\","
                + "\"pkgName\":\"com.example.market\",\"appName\":\"Market\"}]}"));
        PackageInfo market = new PackageInfo();
        market.packageName = "com.example.market";
        shadowOf(app.getPackageManager()).installPackage(market);
        ComponentName details = new ComponentName("com.example.market", "com.example.market.Details");
        // The details activity takes VIEW intents with the market scheme, which is what lets the
        // details link resolve.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(details);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(details, filter);

        rate.performClick();
        final Intent[] started = {null};
        // Robolectric does not launch started activities itself, so the intent is captured and
        // VAAppMarketActivity is built from it.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        VAAppMarketActivity screen = Robolectric.buildActivity(VAAppMarketActivity.class, started[0]).create().get();
        // Creating the screen is enough for it to start the market page and finish itself.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), page.getDataString());
        // The page must resolve to the fake market's details activity, not just be started.
        assertEquals(details.getClassName(), app.getPackageManager().resolveActivity(page, 0).activityInfo.name);
        assertTrue(screen.isFinishing());
        // the claim waits for the main screen's resume, which this test leaves out
        assertTrue(AppMarketManager.isEnabled());
        // Resets the static flag so it does not carry into later tests in the same process.
        AppMarketManager.setEnabled(false);
    }

    @Test
    public void weChatPayWhoseOrderStaysUnpaidEndsUnpaidAfterThreePolls() {
        int id = logIn();
        installWeChat();
        VIPFragment f = openVip();
        Intent toWeChat = buyWithWeChat(f, id);
        BackendServer.Order order = server.orders(id).get(0);
        assertFalse(order.paid);
        // The pay intent targets the WeChat package, and its prepay id is the order number with wx
        // in front.
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("wx" + order.orderNo, toWeChat.getStringExtra("_wxapi_payreq_prepayid"));

        // An OK result is not taken as payment; the app asks the server for the order status.
        WXPayEntryActivity entry = deliverPayResult(BaseResp.ErrCode.ERR_OK);
        assertTrue(entry.isFinishing());
        // the app's clock runs on: polls 5 s after the result, then twice more, then gives up
        waitFor(() -> "未查询到支付结果，如已支付请稍后刷新".equals(lastToast()), 1000);
        // Three status requests with the order still unpaid, after which the app stops asking and
        // shows the could-not-confirm toast.
        assertEquals(3, count("/api/app/goods/vip/order_status"));
        assertFalse(server.orders(id).get(0).paid);
        // The VIP icon stays hidden because no status check saw a paid order.
        assertEquals(View.GONE, view(f, R.id.vip_icon).getVisibility());
    }

    @Test
    public void weChatPayOfAnOrderTheServerHoldsPaidShowsVipOnTheTab() {
        int id = logIn();
        installWeChat();
        // Uses the tab inside the main screen, so the paid state is checked where the user sees
        // it.
        VIPFragment f = openVipTab();
        buyWithWeChat(f, id);
        deliverPayResult(BaseResp.ErrCode.ERR_OK);
        // The first status check finds the order still unpaid.
        waitFor(() -> count("/api/app/goods/vip/order_status") == 1, 1000);
        assertEquals(View.GONE, view(f, R.id.vip_icon).getVisibility());

        // Marking the order paid between checks lets a later check see it; the assert requires
        // markOrderPaid to report success.
        assertTrue(server.markOrderPaid(server.orders(id).get(0).orderNo));
        // Each round moves the clock 1000 ms, so the next status check comes due.
        waitFor(() -> view(f, R.id.vip_icon).getVisibility() == View.VISIBLE, 1000);
        waitFor(() -> "支付成功".equals(lastToast()));
        // Once the user is VIP, the trial button is hidden too.
        assertEquals(View.GONE, view(f, R.id.vip_get_tryvip_btn).getVisibility());
    }

    @Test
    public void weChatCancelOrFailureEndsThePayWithoutPolling() {
        int id = logIn();
        installWeChat();
        VIPFragment f = openVip();
        buyWithWeChat(f, id);
        // A cancel closes the entry activity and ends the pay at once with the cancel toast.
        assertTrue(deliverPayResult(BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing());
        waitFor(() -> "您已主动取消支付".equals(lastToast()));

        // a code WeChat sends besides OK, cancel and ERR_COMM also ends the pay as failed
        buyWithWeChat(f, id);
        // A second order in the same test, this time ending with a failure toast.
        assertTrue(deliverPayResult(BaseResp.ErrCode.ERR_SENT_FAILED).isFinishing());
        waitFor(() -> "支付失败，请稍后再试".equals(lastToast()));
        // The clock moves 15 s ahead, past the three checks of the OK case, and still no status
        // request is made for either result.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(0, count("/api/app/goods/vip/order_status"));
    }
}
