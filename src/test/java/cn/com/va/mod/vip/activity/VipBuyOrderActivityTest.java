/*
 * Robolectric test of the purchase history screen against an in-process BackendServer. It logs a
 * real account in, opens VipBuyOrderActivity and reads rows by binding the RecyclerView adapter's
 * holders directly. It first checks the placeholder row for an account with no orders. It then
 * creates fourteen WeChat preorders through PayApi, marks thirteen paid on the server, and scrolls
 * until every page has loaded and the list ends with its no-more row. waitFor idles the main
 * looper between checks because network replies arrive on other threads.
 */
package cn.com.va.mod.vip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.util.LoginModelImpl;
import app.util.PayApi;
import cn.com.dk.module.DKUserManager;
import cn.com.dk.module.eUserStatus;
import cn.com.dk.network.JsonCallback;
import cn.com.va.mod.vip.R;
import com.dk.module.thirauth.pay.bean.RspWxPayOrderInfo;
import nxfs.backend.BackendServer;

/**
 * The VIP purchase history pages through the server's paid orders.
 */
@RunWith(RobolectricTestRunner.class)
public class VipBuyOrderActivityTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        server = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        DKUserManager.getInstance().clearUserInfo(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Unlike the VIP tab helper, this one never moves the looper clock: only tasks already due
     * run, and it fails after 10000 ms of wall time.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static String text(RecyclerView list, int position, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a holder for the position without attaching it, so off-screen rows can
        // be read; the view type picks the row layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        // An id of 0 means the row's root view is itself the text, as in the placeholder and end
        // rows.
        TextView view = (TextView) (id == 0 ? holder.itemView : holder.itemView.findViewById(id));
        return view.getText().toString();
    }

    private RecyclerView open(ActivityController<VipBuyOrderActivity>[] keep) {
        // The controller goes into the array so the caller can destroy this activity before
        // opening the next.
        keep[0] = Robolectric.buildActivity(VipBuyOrderActivity.class).setup();
        return (RecyclerView) keep[0].get().findViewById(R.id.vip_buyorder_recycleview);
    }

    @Test
    public void historyPagesThroughPaidOrders() {
        int id = server.addAccount("buyer", "secret", "buyer@example.com");
        new LoginModelImpl().login(app, "buyer", "secret", null);
        waitFor(() -> DKUserManager.getInstance().getUserStatus(app) == eUserStatus.ONLINE);

        @SuppressWarnings("unchecked")
        ActivityController<VipBuyOrderActivity>[] c = new ActivityController[1];
        RecyclerView list = open(c);
        // An account with no orders still gets one row, the placeholder.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("暂无数据", text(list, 0, 0));
        // Destroyed before the second open so only one history screen is live.
        c[0].pause().stop().destroy();

        // 13 orders paid on the server, plus one left unpaid
        final AtomicInteger made = new AtomicInteger();
        for (int i = 0; i < 14; i++) {
            // Fourteen calls make fourteen orders on the server, none of them paid yet.
            PayApi.requestWxPreorder(app, 3, "127.0.0.1", 5, new JsonCallback<RspWxPayOrderInfo>() {
                @Override
                public void onSuccess(int status, RspWxPayOrderInfo rsp) {
                    made.incrementAndGet();
                }

                @Override
                public void onError(int httpCode, int status, String msg) {
                    fail(msg);
                }
            });
        }
        waitFor(() -> made.get() == 14);
        // Indexes 0 to 12 are marked paid and index 13 stays unpaid, so the history should list
        // thirteen orders.
        for (int i = 0; i < 13; i++) {
            server.markOrderPaid(server.orders(id).get(i).orderNo);
        }

        RecyclerView orders = open(c);
        waitFor(() -> {
            // Scrolling to the last row each round makes the list load its next page; 13 paid
            // orders plus the end row gives 14 items.
            orders.scrollToPosition(orders.getAdapter().getItemCount() - 1);
            return orders.getAdapter().getItemCount() == 14 && "没有更多了".equals(text(orders, 13, 0));
        });
        // Index 12, the last paid order made, is expected in row 0, so the history is checked as
        // newest first.
        BackendServer.Order newest = server.orders(id).get(12);
        assertEquals("12 months", text(orders, 0, R.id.vip_item_order_name));
        // The price shows with two decimals, as 128.00.
        assertEquals(app.getString(R.string.vip_item_order_price, "128.00"), text(orders, 0, R.id.vip_item_price));
        assertEquals(app.getString(R.string.vip_item_order_start_date,
                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(newest.orderAt))),
                text(orders, 0, R.id.vip_item_order_startdate));
        c[0].pause().stop().destroy();
    }
}
