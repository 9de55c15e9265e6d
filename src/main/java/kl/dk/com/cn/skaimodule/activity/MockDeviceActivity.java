/*
 * Reuses LocationSettingsActivity's layout and back button; only the title string differs.
 */
package kl.dk.com.cn.skaimodule.activity;

import kl.dk.com.cn.skaimodule.R;

/** The same plain screen as LocationSettingsActivity, under its own title. */
public class MockDeviceActivity extends LocationSettingsActivity {

    @Override
    public String obtainToolBarTitle() {
        return getString(R.string.va_titlebar_va_info);
    }
}
