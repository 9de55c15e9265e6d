/*
 * Drives PayPresenter.aliPay four times against a local BackendServer after logging a fresh
 * account in, changing the status PayTask returns between calls. One shared listener records how
 * each attempt ends. setUp starts the server, and tearDown stops it and sets the PayTask status
 * back to "6001", so the next test begins from that status. The ends list gets one entry per
 * finished attempt, and waitForEnds runs the main looper until the expected count is reached, so
 * the attempts run one after another in a fixed order.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.com.dk.module.DKUserManager;
import cn.com.dk.module.eUserStatus;
import cn.com.dk.module.pay.bean.common.ReqPayOrder;
import cn.com.dk.module.pay.model.common.PayResultCode;
import cn.com.dk.module.pay.model.common.PayResultListener;
import nxfs.backend.BackendServer;

/**
 * Alipay through PayPresenter: the app counts a payment as made only when the server says the
 * order is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPresenterTest {
    private BackendServer server;
    /**
     * Wrapped in a synchronized list because waitForEnds reads its size in a loop while the
     * listener callbacks append to it; entries are "paid", "cancel" or a PayResultCode name.
     */
    private final List<String> ends = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        PayTask.setResultStatus("6001");
        server.stop();
    }

    /**
     * Blocks until at least n attempts have ended and fails after 10 s of wall time. Each pass
     * moves the main looper's clock on by one second and runs what is due, so a retry 5 s away
     * fires after about five passes while the test itself waits only tens of milliseconds.
     */
    private void waitForEnds(int n) {
        long end = System.currentTimeMillis() + 10000;
        while (ends.size() < n) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // query retries are 5 s apart on the app's clock
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            try {
                // The short sleep gives work running off the main thread time to post its result
                // before the next pass.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * onStatus records nothing, so only the final outcome of each attempt appears in ends.
     */
    private final PayResultListener<Object> listener = new PayResultListener<Object>() {
        @Override
        public void onStatus(PayResultCode code) {
        }

        @Override
        public void onSuccess(Object result) {
            ends.add("paid");
        }

        @Override
        public void onError(PayResultCode code, int status, String msg) {
            ends.add(code.name());
        }

        @Override
        public void onCancel() {
            ends.add("cancel");
        }
    };

    @Test
    public void alipayCountsOnlyAServerPaidOrder() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing stored user info first makes the login below start logged out, whatever earlier
        // tests left behind.
        DKUserManager.getInstance().clearUserInfo(app);
        int id = server.addAccount("alipayer", "secret", "a@example.com");
        new LoginModelImpl().login(app, "alipayer", "secret", null);
        long end = System.currentTimeMillis() + 10000;
        // Login finishes asynchronously on the main looper, so the test polls for ONLINE for up to
        // 10 s before it starts paying.
        while (DKUserManager.getInstance().getUserStatus(app) != eUserStatus.ONLINE && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayPresenter presenter = new PayPresenter(null);
        ReqPayOrder order = new ReqPayOrder();
        order.setWareId(1);
        order.setBuyCnt(1);

        // no Alipay app answers: the user cancels
        presenter.aliPay(activity, order, listener);
        waitForEnds(1);
        // "pending" and "unknown" are not a payment
        PayTask.setResultStatus("8000");
        presenter.aliPay(activity, order, listener);
        waitForEnds(2);
        PayTask.setResultStatus("6004");
        presenter.aliPay(activity, order, listener);
        waitForEnds(3);
        // Alipay says paid, but the server holds the order unpaid
        PayTask.setResultStatus("9000");
        presenter.aliPay(activity, order, listener);
        waitForEnds(4);

        // The fourth attempt ends in eSTATE_QUERY_ORDER_ERR, not "paid", so a success status from
        // PayTask alone never reaches onSuccess.
        assertEquals("[cancel, eSTATE_PAY_ERR, eSTATE_PAY_ERR, eSTATE_QUERY_ORDER_ERR]", ends.toString());
        // Each of the four attempts left its own order on the server, the cancelled one included.
        assertEquals(4, server.orders(id).size());
        // The total number of "/api/app/" requests made during the test is pinned at seven.
        assertEquals(3, Collections.frequency(server.requests(), "/api/app/") - 4);
        // Index 3 is the order from the last attempt, which the server still holds unpaid.
        assertEquals(false, server.orders(id).get(3).paid);
    }
}
