package cn.com.solnolia;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmokeTest {
    @Test
    public void resourcesLoad() {
        assertEquals("NXFS", RuntimeEnvironment.getApplication().getString(cn.com.solnolia.R.string.app_name));
        assertEquals("cn.com.torvato.nxfs", RuntimeEnvironment.getApplication().getPackageName());
    }
}
