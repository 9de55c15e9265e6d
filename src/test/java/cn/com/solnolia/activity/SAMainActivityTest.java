/*
 * Drives the main screen SAMainActivity against a BackendServer started fresh for each test: its
 * three tabs and their fragments, recreation, the market-review reward flow, and its event-bus
 * handlers for login, VIP payment and login requests. setUp resets greenrobot's default EventBus
 * and starts the server. tearDown destroys the screen, clears the stored user and token, and stops
 * the server, so no test sees another's subscribers or login. Asynchronous work is awaited through
 * waitFor, which the tests combine with the logIn and dialogText helpers.
 */
package cn.com.solnolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.stat.StatService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.util.AccountApi;
import app.util.AppApi;
import app.util.AppMarketManager;
import app.util.MarketCallback;
import cn.com.dk.lib.even.EventBusManager;
import cn.com.dk.module.DKUserManager;
import cn.com.dk.module.bean.DKLoginEvent;
import cn.com.dk.module.bean.UserInfo;
import cn.com.dk.module.login.bean.RspLoginInfo;
import cn.com.dk.network.JsonCallback;
import cn.com.dk.tab.TabWidget;
import cn.com.solnolia.R;
import cn.com.dk.vapp.bean.VAMarketSubmitEvent;
import cn.com.dk.vapp.bean.VAReqLogin;
import cn.com.dk.vapp.bean.VAVipInfoEvent;
import cn.com.dk.vapp.bean.VAVipPayEvent;
import cn.com.va.mod.vip.VIPFragment;
import kl.dk.com.cn.minemod.MineFragment;
import kl.dk.com.cn.skaimodule.SKaiFragment;
import de.greenrobot.event.EventBus;
import nxfs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SAMainActivityTest {
    private BackendServer server;
    private ActivityController<SAMainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // a fresh default bus: screens other tests left open must not answer this test's events
        Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
        defaultBus.setAccessible(true);
        defaultBus.set(null, null);
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        // destroying unregisters the screen and its tabs from the event bus
        if (controller != null) {
            // controller is null when a test failed before it built the screen.
            controller.destroy();
        }
        // Clearing both the stored user and the token returns the app to a logged-out state for
        // the next test.
        DKUserManager.getInstance().clearUserInfo(RuntimeEnvironment.getApplication());
        AppApi.setToken("");
        server.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each pump, and the 10 ms sleeps let server responses
        // arrive on other threads; the loop gives up after 10 s.
        for (long end = System.currentTimeMillis() + 10000; !condition.call() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One last check after the loop turns a timeout into a failed assertion.
        assertTrue(condition.call());
    }

    /** Logs an account in on the server and stores it as the app's user; returns its id. */
    private int logIn(Context context) throws Exception {
        // The account is registered first, so the login below with the same name and password
        // succeeds.
        server.addAccount("alice", "secret", null);
        final RspLoginInfo[] result = new RspLoginInfo[1];
        // The callback writes its result into an array; onError leaves it null, so a failed login
        // ends in waitFor's assertion.
        AccountApi.postLogin(context, "alice", 4, null, null, "secret", new JsonCallback<RspLoginInfo>() {
            @Override
            public void onSuccess(int rspCode, RspLoginInfo info) {
                result[0] = info;
            }

            @Override
            public void onError(int httpCode, int rspCode, String msg) {
            }
        });
        waitFor(() -> result[0] != null);
        UserInfo user = result[0].getInfo();
        // The stored user and AppApi's token are both set here, and tearDown resets both.
        DKUserManager.getInstance().setUserInfo(context, user);
        AppApi.setToken(user.getToken());
        return user.getAccountId();
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog is showing or the dialog lacks the view, so
        // waitFor keeps waiting instead of throwing.
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null
                ? ((TextView) dialog.findViewById(id)).getText().toString() : "";
    }

    /** Subscriber that keeps the VIP info events the app posts. */
    public static class VipInfoEvents {
        /**
         * Filled on the main thread by the bus and read by the test in waitFor.
         */
        final List<VAVipInfoEvent> events = new ArrayList<>();

        /**
         * EventBus finds this handler by its public onEventMainThread name and its parameter type.
         */
        public void onEventMainThread(VAVipInfoEvent event) {
            events.add(event);
        }
    }

    @Test
    public void mainScreenShowsThreeTabsAndSwitchesOnTap() throws Exception {
        controller = Robolectric.buildActivity(SAMainActivity.class).setup();
        SAMainActivity activity = controller.get();
        assertTrue(ShadowToast.showedToast("by    Maple"));
        // one main screen: a login that opens it again brings back this one (the tabs hold its fragments)
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, activity.getPackageManager()
                .getActivityInfo(new ComponentName(activity, SAMainActivity.class), 0).launchMode);

        TabWidget tabWidget = (TabWidget) activity.findViewById(R.id.tw);
        // Tabs and fragments line up by index: 0 is SKaiFragment, 1 is VIPFragment and 2 is
        // MineFragment.
        assertEquals(3, tabWidget.getChildCount());
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        assertEquals(3, fragments.size());
        assertTrue(fragments.get(0) instanceof SKaiFragment);
        assertTrue(fragments.get(1) instanceof VIPFragment);
        assertTrue(fragments.get(2) instanceof MineFragment);
        // Every fragment's view already exists after setup, not only once its tab is first shown.
        for (Fragment f : fragments) {
            assertTrue(f.getView() != null);
        }
        assertTrue(fragments.get(0).isVisible());
        assertFalse(fragments.get(2).isVisible());

        tabWidget.getChildAt(2).performClick();
        // The fragment transaction started by the tap runs only when the main looper idles.
        ShadowLooper.idleMainLooper();
        assertFalse(fragments.get(0).isVisible());
        assertTrue(fragments.get(2).isVisible());
        assertTrue(tabWidget.getChildAt(2).isSelected());
    }

    @Test
    public void recreatedScreenKeepsOneSetOfTabsAndTheShownOne() throws Exception {
        // The login happens before the screen exists, so the mine tab can show the user's name
        // after recreation.
        logIn(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(SAMainActivity.class).setup();
        ((TabWidget) controller.get().findViewById(R.id.tw)).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();

        // turning the phone: the restored tabs are reused, the mine tab stays the shown one
        controller.recreate();
        SAMainActivity activity = controller.get();
        TabWidget tabWidget = (TabWidget) activity.findViewById(R.id.tw);
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Still exactly three fragments after recreation means no second set was added beside the
        // restored one.
        assertEquals(3, fragments.size());
        assertTrue(tabWidget.getChildAt(2).isSelected());
        assertFalse(fragments.get(0).isVisible() || fragments.get(1).isVisible());
        final TextView name = (TextView) fragments.get(2).getView().findViewById(kl.dk.com.cn.minemod.R.id.mine_name_view);
        // The restored mine tab may fill in the name asynchronously, so the test waits for both
        // the text and its visibility.
        waitFor(() -> "alice".equals(name.getText().toString()) && name.isShown());

        tabWidget.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(fragments.get(0).isVisible());
        assertFalse(fragments.get(1).isVisible() || fragments.get(2).isVisible());
    }

    @Test
    public void marketReviewRewardIsClaimedOnReturnOnceAndInstallHintListsMarkets() throws Exception {
        controller = Robolectric.buildActivity(SAMainActivity.class).setup();
        SAMainActivity activity = controller.get();
        logIn(activity);
        // giveTimes is in hours; the order of the list gives the order of the market names in the
        // install tip checked at the end.
        server.setChannelConfig(JSON.parseObject("{\"giveTimes\":2160,\"list\":["
                + "{\"channelName\":\"huawei\",\"pkgName\":\"com.huawei.appmarket\",\"appName\":\"华为应用市场\"},"
                + "{\"channelName\":\"xiaomi\",\"pkgName\":\"com.xiaomi.market\",\"appName\":\"小米应用商店\"}]}"));
        PackageInfo market = new PackageInfo();
        market.packageName = "com.xiaomi.market";
        // Only the xiaomi market is installed, so fetchMarketConfig picks its channel.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(market);

        final List<String> results = new ArrayList<>();
        MarketCallback callback = new MarketCallback() {
            @Override
            public void onResult(Object obj) {
                results.add("ok");
            }

            @Override
            public void onError(int code, String msg) {
                results.add(code + ":" + msg);
            }
        };
        AppMarketManager.fetchMarketConfig(activity, callback);
        waitFor(() -> !results.isEmpty());
        assertEquals("ok", results.get(0));
        assertEquals("xiaomi", AppMarketManager.getMarketChannelName());

        // back from the market: the reward is claimed once, 2160 h = 3 months
        controller.pause().resume();
        assertFalse(AppMarketManager.isEnabled());
        // The number 3 is filled into the success string, and the dialog text must match it
        // exactly.
        final String success = activity.getString(R.string.market_given_times_suc, 3);
        waitFor(() -> success.equals(dialogText(cn.com.dk.common.R.id.common_dialog_tv_content)));
        assertEquals("恭喜您！", dialogText(cn.com.dk.common.R.id.common_dialog_tv_title));
        // The last recorded analytics event is the success of the claim, tagged with the chosen
        // channel.
        StatService.Event tracked = StatService.getEvents().get(StatService.getEvents().size() - 1);
        assertEquals("MARKETVIP_VIPREQ_SUC", tracked.eventId);
        assertEquals("xiaomi", tracked.properties.getProperty("channelName"));
        // Each dialog is dismissed so the next dialogText check reads only the dialog it waits
        // for.
        ShadowDialog.getLatestDialog().dismiss();

        // A submit event carrying false shows the failure text.
        EventBusManager.getInstance().post(new VAMarketSubmitEvent(false));
        final String failure = activity.getString(R.string.market_given_times_err);
        waitFor(() -> failure.equals(dialogText(cn.com.dk.common.R.id.common_dialog_tv_content)));
        ShadowDialog.getLatestDialog().dismiss();

        // no market client: the tip lists the supported ones
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.xiaomi.market");
        results.clear();
        AppMarketManager.fetchMarketConfig(activity, callback);
        waitFor(() -> !results.isEmpty());
        // With no market client installed, the error code is -2 and the message joins the appNames
        // with "、" in list order.
        assertEquals("-2:华为应用市场、小米应用商店", results.get(0));
        EventBusManager.getInstance().post(new VAMarketSubmitEvent(true));
        // This is checked without waitFor, so the tip's dialog must already be showing when post
        // returns.
        assertEquals(activity.getString(R.string.market_given_install_tip, "华为应用市场、小米应用商店"),
                dialogText(cn.com.dk.common.R.id.common_dialog_tv_content));
    }

    @Test
    public void loginAndVipPaymentEventsRefreshVipInfoAndLoginRequestStartsLogin() throws Exception {
        controller = Robolectric.buildActivity(SAMainActivity.class).setup();
        SAMainActivity activity = controller.get();
        final int accountId = logIn(activity);
        // let the tabs' own refresh after the login finish
        for (int seen = -1; seen != server.requests().size(); ) {
            seen = server.requests().size();
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
        }
        // only the main screen reacts here: the tabs answer these events themselves
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Unregistering the fragments leaves the main screen and the test's subscriber as the
            // only receivers of the events below.
            EventBusManager.getInstance().unregister(f);
        }
        final VipInfoEvents subscriber = new VipInfoEvents();
        EventBusManager.getInstance().register(subscriber);
        try {
            // The local VIP flag is set to true first; the login event's refresh replaces it with
            // the server's answer, which is not VIP.
            AppMarketManager.setVip(accountId, true);
            EventBusManager.getInstance().post(new DKLoginEvent(1));
            waitFor(() -> subscriber.events.size() >= 1);
            assertFalse(AppMarketManager.isVip(accountId));
            assertNotNull(subscriber.events.get(0).dateSys);
            // seen marks where the next wait starts, so it waits for an event posted after the
            // payment.
            final int seen = subscriber.events.size();

            // a paid VIP (here: the channel reward) shows after the payment event
            final boolean[] rewarded = new boolean[1];
            // The channel reward makes the server report the account as VIP, so the payment
            // event's refresh turns isVip true and brings dateAt.
            AppApi.submitChannelComment(activity, "xiaomi", new JsonCallback<Object>() {
                @Override
                public void onSuccess(int rspCode, Object data) {
                    rewarded[0] = true;
                }

                @Override
                public void onError(int httpCode, int rspCode, String msg) {
                }
            });
            waitFor(() -> rewarded[0]);
            EventBusManager.getInstance().post(new VAVipPayEvent());
            waitFor(() -> subscriber.events.size() > seen);
            assertTrue(AppMarketManager.isVip(accountId));
            assertNotNull(subscriber.events.get(seen).dateAt);
        } finally {
            // Unregistered in finally, so a failed assertion leaves no extra subscriber behind for
            // the login-request part below.
            EventBusManager.getInstance().unregister(subscriber);
        }

        // login request: progress dialog, then WeChat login (type 2); WeChat is not installed here,
        // so the error callback closes the dialog and says so
        EventBusManager.getInstance().post(new VAReqLogin());
        // One idle pass runs the handler for the login request.
        ShadowLooper.idleMainLooper();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // The latest dialog is the progress dialog, already closed by the error callback.
        assertFalse(progress.isShowing());
        // The toast uses a custom view, so its text is read from cus_toast_text.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(cn.com.dk.lib.R.id.cus_toast_text);
        assertEquals(activity.getString(R.string.dk_thirdauth_err_wx_notinstalled), toast.getText().toString());
    }
}
