package cn.com.dk.lib.module;

import android.app.Activity;
import android.content.Context;

/**
 * module 模块化的 生命周期接口，让子模块可以去实现一些初始化或者释放资源的工作
 */

public interface ModuleLifecycle {

    /**
     * Application 初始化阶段调用
     * 可以在这里进行初始化某些工具或，做一些需要优先初始化的工作
     * @param appContext 上下文，这里传递 Application appContext,不传递其他 Context
     */
    void onApplicationInit( Context appContext);

    /**
     * APP启动阶段调用，可以做一些初始化操作
     * @param mainActivity  主activity
     */
    @Deprecated
    void onAppStartInit(Activity mainActivity);

    /**
     * 退出应用时调用，可以在这里关闭资源
     * @param mainActivity
     */
    @Deprecated
    void onAppExit(Activity mainActivity);
}
