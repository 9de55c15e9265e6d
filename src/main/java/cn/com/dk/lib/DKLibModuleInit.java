/*
 * Keeps the context given at application start in a static field for code that cannot reach one;
 * the start and exit hooks do nothing.
 */
package cn.com.dk.lib;

import android.app.Activity;
import android.content.Context;

import cn.com.dk.lib.module.ModuleLifecycle;

/**
 * Library module listed in assets/DKModule.cfg; keeps the application context for the helpers
 * that have none at hand.
 */
public class DKLibModuleInit implements ModuleLifecycle {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onApplicationInit(Context appContext) {
        // Stores the application context, not the caller's, so no activity is held; getAppContext
        // returns null before this runs.
        DKLibModuleInit.appContext = appContext.getApplicationContext();
    }

    @Override
    public void onAppStartInit(Activity mainActivity) {

    }

    @Override
    public void onAppExit(Activity mainActivity) {

    }
}
