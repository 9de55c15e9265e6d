/*
 * Checks what the app's Application sets up when it starts in the main process, and how its
 * analytics tracker reports events. Robolectric creates the manifest's Application before each
 * test, so the first test only reads the state that start left behind: module context, WeChat API,
 * StatService registration, the engine context from e.b() and the market app name. The second test
 * counts StatService's recorded events around a single trackPageAppEvent call.
 */
package cn.com.solnolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elrozo.virtual.client.core.e;
import com.tencent.stat.StatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppMarketManager;
import app.util.DisguiseSettings;
import app.util.PackageUtils;
import app.util.ThirAuthManager;
import cn.com.dk.lib.DKLibModuleInit;
import cn.com.va.analytics.AnalyticsTracker;

@RunWith(RobolectricTestRunner.class)
public class DKApplicationTest {

    @Test
    public void mainProcessStartSetsUpModulesAndAnalytics() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DKApplication);
        // The process name must be the package's own name for the main-process branch to be the
        // one under test.
        assertEquals("cn.com.torvato.nxfs", PackageUtils.getCurrentProcessName(app));

        // modules from assets/DKModule.cfg
        assertSame(app, DKLibModuleInit.getAppContext());
        assertNotNull(ThirAuthManager.getInstance().getWxApi());
        // analytics and engine
        assertSame(app, StatService.getRegisteredApplication());
        assertNotNull(e.b().getContext());
        // A freshly started app reports no user present.
        assertFalse(DisguiseSettings.isUserPresent(app));
        assertEquals(app.getString(R.string.app_name), AppMarketManager.getAppName());
    }

    @Test
    public void analyticsSendsOneEventPerCallWithUnknownForEmptyValues() {
        int before = StatService.getEvents().size();
        // An empty page name and a null app name are both sent as unkonw, as the properties of the
        // new event show.
        AnalyticsTracker.getInstance().trackPageAppEvent("PAGE_EVENT", "", null);
        assertEquals(before + 1, StatService.getEvents().size());
        // Exactly one event was appended, so it sits at index before.
        StatService.Event event = StatService.getEvents().get(before);
        assertEquals("PAGE_EVENT", event.eventId);
        assertEquals("unkonw", event.properties.getProperty("PagName"));
        assertEquals("unkonw", event.properties.getProperty("AppName"));
    }
}
