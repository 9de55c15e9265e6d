/*
 * Checks ModuleManager in two ways: the module list that application start read from its
 * configuration asset, and that onApplicationInit moves on to the next module when an entry names
 * a class that doesn't exist. The test swaps mModuleConfigs for a broken entry followed by
 * DKLibModuleInit, then runs init with a context whose application context is a new Application.
 * In finally it restores the list and reruns init with the real application, so later tests see
 * the singleton as before.
 */
package cn.com.dk.lib.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.com.dk.lib.DKLibModuleInit;

@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {

    @Test
    public void configuredModulesRunAndABrokenEntryDoesNotStopTheOthers() {
        Application app = RuntimeEnvironment.getApplication();
        ModuleManager manager = ModuleManager.getInstance();
        // the application start has read assets/DKModule.cfg
        List<String> names = new ArrayList<>();
        for (ModuleManager.ModuleConfig config : manager.mModuleConfigs) {
            names.add(config.getPkgName());
        }
        assertEquals("[cn.com.dk.lib.DKLibModuleInit, cn.com.dk.module.UAccountModuleInit]", names.toString());

        List<ModuleManager.ModuleConfig> saved = manager.mModuleConfigs;
        try {
            ModuleManager.ModuleConfig broken = new ModuleManager.ModuleConfig();
            broken.setPkgName("cn.com.dk.module.NoSuchModule");
            ModuleManager.ModuleConfig lib = new ModuleManager.ModuleConfig();
            lib.setPkgName("cn.com.dk.lib.DKLibModuleInit");
            List<ModuleManager.ModuleConfig> configs = new ArrayList<>();
            configs.add(broken);
            configs.add(lib);
            manager.mModuleConfigs = configs;

            Application other = new Application();
            // Overriding getApplicationContext shows which context DKLibModuleInit stored:
            // getAppContext returning other proves the second entry ran after the first one
            // failed.
            manager.onApplicationInit(new ContextWrapper(app) {
                @Override
                public android.content.Context getApplicationContext() {
                    return other;
                }
            });
            assertSame(other, DKLibModuleInit.getAppContext());
        } finally {
            manager.mModuleConfigs = saved;
            manager.onApplicationInit(app);
        }
    }
}
