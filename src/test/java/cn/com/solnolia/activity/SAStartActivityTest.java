/*
 * Runs the start screen SAStartActivity until it finishes, then checks that it opens
 * SAMainActivity and what it stores in AppMarketManager from the server config. The stored values
 * are the ones the server set, or 3 and 0 when the server cannot be reached. runStartScreen pumps
 * the main looper for up to ten seconds, asserts that the screen is finishing and stayed at least
 * 500 ms, and returns the intent it started. tearDown clears the nxfs.server property that the
 * second test sets.
 */
package cn.com.solnolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.util.AppMarketManager;
import nxfs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SAStartActivityTest {

    @After
    public void tearDown() {
        // Without this, later tests in the same JVM would keep using the closed server's address.
        System.clearProperty("nxfs.server");
    }

    /** Runs the start screen until it finishes; returns the activity it opened. */
    private static Intent runStartScreen() throws InterruptedException {
        long start = System.currentTimeMillis();
        SAStartActivity activity = Robolectric.buildActivity(SAStartActivity.class).setup().get();
        for (long end = System.currentTimeMillis() + 10000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        // the start screen stays up at least 500 ms while the engine boots
        assertTrue(System.currentTimeMillis() - start >= 500);
        // The shadow of the activity records the intent the start screen started instead of
        // launching it.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpensMainScreen(Intent intent) {
        // Resolving through the package manager checks an implicit intent as well as an explicit
        // one.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals("cn.com.solnolia.activity.SAMainActivity", target.activityInfo.name);
    }

    @Test
    public void serverConfigIsAppliedThenMainScreenOpens() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            // Seven days and location 1 must come back unchanged from AppMarketManager.
            server.setConfig(7, 1);
            assertOpensMainScreen(runStartScreen());
            assertEquals(7, AppMarketManager.getVipGiveDays());
            assertEquals(1, AppMarketManager.getDisplayLocation());
        } finally {
            server.stop();
        }
    }

    @Test
    public void serverDownGivesThreeDaysAndLocationZero() throws Exception {
        BackendServer server = BackendServer.start();
        String url = server.baseUrl();
        // The address of a stopped server makes the config request fail to connect.
        server.stop();
        System.setProperty("nxfs.server", url);
        // Different values are set first, so the checks show that the start screen overwrote them
        // with 3 and 0.
        AppMarketManager.setVipGiveDays(7);
        AppMarketManager.setDisplayLocation(1);

        assertOpensMainScreen(runStartScreen());
        assertEquals(3, AppMarketManager.getVipGiveDays());
        assertEquals(0, AppMarketManager.getDisplayLocation());
    }
}
