/*
 * Sets up the application per process, using the current process name. attachBaseContext installs
 * MultiDex and starts VirtualEngineManager in every process except the ":filedownloader" one. In
 * processes whose name contains ":p", it starts only when DisguiseSettings reports the
 * user-present flag as false. onCreate installs the crash handler, then initLibrary configures
 * logging and app-market data. initLibrary runs the full module, database, analytics and
 * StrictMode setup only in the main process and applies the same engine rule again.
 */
package cn.com.solnolia;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.com.dk.lib.module.ModuleManager;
import cn.com.dk.sapp.db.manager.DbManager;
import cn.com.va.analytics.AnalyticsTracker;

import app.util.AppInitializer;
import app.util.AppMarketManager;
import app.util.CrashHandler;
import app.util.DisguiseSettings;
import app.util.FileLogger;
import app.util.FileUtils;
import app.util.PackageUtils;
import app.util.VirtualEngineManager;

public class DKApplication extends Application {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(base);
		String processName = PackageUtils.getCurrentProcessName(base);
		boolean actionUserPresent = DisguiseSettings.isUserPresent(this);
		Log.i(AppConfig.LOG_TAG, "DKApplication -> attachBaseContext -> processName: " + processName+" /actionUserPresent:"+actionUserPresent);
		// Only the ":filedownloader" process skips engine setup. A ":p..." process inits only when
		// the user-present flag is false, and every other process inits unconditionally.
		if (!"cn.com.torvato.nxfs:filedownloader".equals(processName)) {
			if (processName.contains("cn.com.torvato.nxfs:p")) {
				if (!actionUserPresent){
					VirtualEngineManager.getInstance().init(base);
				}
			} else {
				VirtualEngineManager.getInstance().init(base);
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Installed before initLibrary so that failures during library setup reach the crash
		// handler.
		CrashHandler.init(this, false, AppConfig.CRASH_TAG);
		initLibrary(this);
	}

	private void initLibrary(Context context) {
		AppMarketManager.setAppName(context.getString(R.string.app_name));
		AppMarketManager.setIconId(R.mipmap.app_icon);
		FileLogger.configure(false, false, FileUtils.getRootDir() + AppConfig.LOG_FILE_PATH);

		String processName = PackageUtils.getCurrentProcessName(this);
		boolean actionUserPresent = DisguiseSettings.isUserPresent(this);
		Log.i(AppConfig.LOG_TAG, "DKApplication -> initLibrary processName:"+processName+" /actionUserPresent:"+actionUserPresent);
		// Full initialisation happens only in the main package process, which also resets the
		// user-present flag to false afterwards.
		if ("cn.com.torvato.nxfs".equals(processName)) {
			enableStrictMode();
			ModuleManager.getInstance().onApplicationInit(this);
			DbManager.getInstance().initDb(this);
			AppInitializer.init(this);
			DisguiseSettings.setUserPresent(this,false);
			AnalyticsTracker.getInstance().init(this, false);
		}
		// The download process gets only AppInitializer.
		if ("cn.com.torvato.nxfs:filedownloader".equals(processName)) {
			AppInitializer.init(this);
		}

		// Repeats the process rule from attachBaseContext, now with the Application itself as the
		// context.
		if (!"cn.com.torvato.nxfs:filedownloader".equals(processName)){
			if (processName.contains("cn.com.torvato.nxfs:p")) {
				if (!actionUserPresent){
					VirtualEngineManager.getInstance().init(this);
				}
			} else {
				VirtualEngineManager.getInstance().init(this);
			}
		}


	}

	private void enableStrictMode() {
		//VM策略构建器：
		StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(vmPolicyBuilder.build());

		// detectFileUriExposure is called only on API 18 (JELLY_BEAN_MR2) and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			vmPolicyBuilder.detectFileUriExposure();
		}
	}


}
