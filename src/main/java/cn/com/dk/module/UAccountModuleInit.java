/*
 * Module entry point that ModuleManager creates by reflection from the DKModule.cfg list. At
 * application init it hands the application context to ThirAuthManager; its start and exit hooks
 * do nothing.
 */
package cn.com.dk.module;

import android.app.Activity;
import android.content.Context;

import app.util.ThirAuthManager;
import cn.com.dk.lib.module.ModuleLifecycle;

/**
 *
 * 配置 module 生命周期中调用，减少与app的耦合
 * 该类在 assets/DKModule.cfg
 * 中配置
 */

public class UAccountModuleInit implements ModuleLifecycle {
    @Override
    public void onApplicationInit(Context appContext) {
        ThirAuthManager.getInstance().init(appContext);
    }

    @Override
    public void onAppStartInit(Activity mainActivity) {

    }

    @Override
    public void onAppExit(Activity mainActivity) {

    }
}
