package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dk.module.thirauth.pay.bean.RspWxPayOrderInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.dk.module.DKUserManager;
import cn.com.dk.module.login.bean.RspLoginInfo;
import cn.com.dk.network.Capture;
import cn.com.va.mod.vip.bean.RspVipOrderBean;
import cn.com.va.mod.vip.bean.RspVipPriceBean;
import nxfs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VipApiTest {
    private BackendServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        ctx = RuntimeEnvironment.getApplication();
        server.addAccount("alice", "secret", null);
        Capture<RspLoginInfo> login = new Capture<>();
        AccountApi2.postLogin(ctx, "alice", 4, null, null, "secret", login);
        DKUserManager.getInstance().setUserInfo(ctx, login.ok().getInfo());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void priceListDeliversServerPrices() throws Exception {
        server.addPrice(4, "1 week", 4.5f, 5f, "9", 7);
        Capture<RspVipPriceBean> cb = new Capture<>();
        VipApi.getVipPrices(ctx, cb);
        RspVipPriceBean prices = cb.ok();
        assertEquals(4, prices.getList().size());
        assertEquals(4.5f, prices.getList().get(3).getSalePrice(), 0.001f);
        assertEquals("9", prices.getList().get(3).getDisount());
    }

    @Test
    public void orderListPagesPaidOrdersNewestFirst() throws Exception {
        for (int priceId = 1; priceId <= 3; priceId++) {
            Capture<RspWxPayOrderInfo> pre = new Capture<>();
            PayApi.requestWxPreorder(ctx, priceId, "127.0.0.1", 5, pre);
            if (priceId != 2) {
                server.markOrderPaid(pre.ok().getOrderNo());
            }
        }
        Capture<RspVipOrderBean> page1 = new Capture<>();
        VipApi.getVipOrders(ctx, 0, 1, page1);
        RspVipOrderBean.Item newest = page1.ok().getList().get(0);
        assertEquals("12 months", newest.getName());
        assertEquals(14, newest.getEndAt().length());

        Capture<RspVipOrderBean> page2 = new Capture<>();
        VipApi.getVipOrders(ctx, newest.getId(), 10, page2);
        assertEquals(1, page2.ok().getList().size());
        assertEquals("1 month", page2.data.getList().get(0).getName());
    }
}
