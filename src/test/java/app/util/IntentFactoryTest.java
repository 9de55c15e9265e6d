/*
 * Checks that each IntentFactory screen intent resolves, through the manifest as Robolectric reads
 * it, to the expected activity class. It also checks that dial intents strip formatting from the
 * number. The arrays are paired by index, so intents[i] must resolve to activities[i].
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntentFactoryTest {

    @Test
    public void usedScreenIntentsReachTheirActivitiesAndDialOpensTheDialer() {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        Intent[] intents = {IntentFactory.createMainIntent(), IntentFactory.createLoginTypeIntent(),
                IntentFactory.createLoginAccountIntent(), IntentFactory.createVipIntent(), IntentFactory.createVipOrderIntent()};
        String[] activities = {"cn.com.solnolia.activity.SAMainActivity", "kl.dk.com.cn.minemod.activity.LoginTypeActivity",
                "kl.dk.com.cn.minemod.activity.LoginAccountActivity", "cn.com.va.mod.vip.activity.VAVipActivity",
                "cn.com.va.mod.vip.activity.VipBuyOrderActivity"};
        for (int i = 0; i < intents.length; i++) {
            // MATCH_DEFAULT_ONLY requires the DEFAULT category in the intent filter, as
            // startActivity does. The action is the assert message, which names the intent that
            // failed.
            ResolveInfo info = pm.resolveActivity(intents[i], PackageManager.MATCH_DEFAULT_ONLY);
            assertNotNull(intents[i].getAction(), info);
            assertEquals(activities[i], info.activityInfo.name);
        }

        // An empty number gives null instead of an intent.
        assertNull(IntentFactory.createDialIntent(""));
        // The hyphen and the space are removed, so "010-1234 5678" becomes tel:01012345678 in an
        // ACTION_DIAL intent.
        IntentFactory.dialNumber(app, "010-1234 5678");
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01012345678", dial.getData().toString());
    }
}
