/*
 * Installs a process-wide handler for uncaught exceptions that writes a crash report, then either
 * kills the process or passes the exception on. init builds one shared instance, which saves the
 * previous default handler and the process id and name; init also sets the static log directory
 * name that CrashLogWriter reads. On a crash the callback writes a report. Outside debug mode, the
 * main process also shows a toast, schedules a restart of its top activity and kills itself; in
 * debug mode the stack is logged and the saved handler runs.
 */
package app.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * 异常捕获器
 */
public class CrashHandler implements UncaughtExceptionHandler {
	private static final String TAG = "DKSappCrash";
	private static CrashHandler instance;

	private Context context;
	private UncaughtExceptionHandler defaultHandler;
	private CrashCallback callback;
	private boolean debug = false;// 调试模式
	private boolean restartOnCrash = true;// 崩溃后重启
	private static String logDirName;//log的目录名
	private int processId;
	private String processName;

	public interface CrashCallback {

		boolean handle(Context context, boolean debug, String processName, int processId, Thread thread, Throwable ex);
	}

	/**
	 * Only the first call creates the handler, so a debug flag passed later is ignored, while
	 * logDirName is replaced on every call.
	 */
	public static synchronized void init(Context context, boolean debug, String logDirNameIn) {
		if (instance == null) {
			instance = new CrashHandler(context, debug);
		}
		logDirName = logDirNameIn;
	}

	private CrashHandler(Context context) {
		this(context, false);
	}

	private CrashHandler(Context context, boolean debug) {
		this(context, debug, new CrashLogWriter());
	}

	private CrashHandler(Context context, boolean debug, CrashCallback callback) {
		this.context = context.getApplicationContext();
		// The existing default handler is saved before this one replaces it, so debug-mode crashes
		// still reach it.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		this.debug = debug;
		this.callback = callback;

		processId = android.os.Process.myPid();
		processName = PackageUtils.getProcessNameByPid(this.context, processId);
		FileLogger.info(TAG, "CrashHandler is init!ProcessName:" + processName + ",ProcessId:" + processId);
	}

	@Override
	public void uncaughtException(Thread thread, final Throwable ex) {
		FileLogger.info(TAG, "---------------uncaughtException start---------------");
		FileLogger.info(TAG, "processId:" + this.processName + "[" + processId + "] is abnormal! Debug:" + debug);
		// The callback runs inside a try, so an Exception while writing the report does not stop
		// the rest of crash handling.
		if (callback != null) {
			try {
				callback.handle(context, debug, processName, processId, thread, ex);
			} catch (Exception e) {
				FileLogger.info(TAG, "uncaughtException,ex:" + e);
			}
		}
		if (debug) {
			Log.e(TAG, "mHandler=" + callback);
			Log.e(TAG, "throwable=" + getStackTraceText(ex));
		}

		// The restart path runs only outside debug mode and only in the main process;
		// restartOnCrash starts as true.
		if(!debug && restartOnCrash && PackageUtils.isMainProcessName(context, this.processName)) {
			new Thread() {
				@Override
				public void run() {

					// A thread needs a Looper to show a Toast, so this one prepares it and loops,
					// keeping the toast alive while the crashing thread sleeps.
					Looper.prepare();
					Toast.makeText(context, "~~你弄坏了我~~", Toast.LENGTH_SHORT).show();
					Looper.loop();
				}
			}.start();


			//使用toast来显示异常信息
			try {
				//让Android先把Toast显示完
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}

			//稍后重启顶部界面
			ComponentName component = PackageUtils.getTopActivity(context);
			if (component != null) {
				Intent intent = new Intent();
				intent.setComponent(component);
				AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				// The alarm is held by the system, not this process, so the intent can reopen the
				// top activity about 500 ms later even though the process is killed below.
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent);
			}
		}

		FileLogger.info(TAG, "---------------uncaughtException end---------------");
		if(!debug){
			android.os.Process.killProcess(android.os.Process.myPid());
		}else{
			if(defaultHandler != null){
				defaultHandler.uncaughtException(thread, ex);
			}
		}
	}

	/**
	 * Prints the throwable and then each cause in turn, following getCause until it returns null,
	 * and returns everything written to the in-memory writer.
	 */
	public static String getStackTraceText(Throwable throwable) {
		Writer out = new StringWriter();
		PrintWriter pw = new PrintWriter(out);
		ErrorLogger.printThrowable(throwable, pw);
		Throwable cause = throwable.getCause();
		while(cause != null){
			ErrorLogger.printThrowable(cause, pw);
			cause = cause.getCause();
		}
		pw.close();
		String result = out.toString();
		return result;
	}

	public static void logDefaultHandler() {
		UncaughtExceptionHandler sysDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		FileLogger.info(TAG, "printfSysDefaultHandler,sysDefaultHandler.class:" + sysDefaultHandler.getClass() + ",sysDefaultHandler:" + sysDefaultHandler);
	}

	public static class CrashLogWriter implements CrashCallback {
		private final int maxLogCount = 10;//最多保存的日志条数
		private DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
		private final String lineSeparator = "\r\n";//换行符

		@Override
		public boolean handle(Context context, boolean debug, String processName, int processId, Thread thread, Throwable ex) {
			// The directory is logDirName under external storage when that is non-null, otherwise
			// under the app cache dir; with logDirName "crash" it ends in /crash/.
			String filePath = Environment.getExternalStorageDirectory() != null ? Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + logDirName + File.separator : context.getCacheDir().getAbsolutePath() + File.separator + logDirName + File.separator;//日志存放目录
			File fileDir = new File(filePath);
			// A plain file at the directory path is deleted and replaced by a directory. Only an
			// existing directory is trimmed, since a new one holds no old logs.
			if(fileDir.exists()){
				if(!fileDir.isDirectory()){
					fileDir.delete();
					fileDir.mkdirs();
				}else{
					////调试模式不删除日志
					if(!debug){
						try {
							//控制日志文件最大个数
							clearOldLogs(fileDir, maxLogCount);
						} catch (Exception e) {
							Log.e(TAG, "handleException,ex:" + e);
						}
					}
				}
			}else{
				fileDir.mkdirs();
			}
			try {
				writeLog(fileDir, context, debug, processName, processId, thread, ex);
			} catch (Exception e) {
				FileLogger.info(TAG, "handleException,ex:" + e);
			}

			return true;
		}

		private void writeLog(File logDir, Context context, boolean debug, String processName, int processId, Thread thread, Throwable throwable) throws IOException {
			Date date = new Date();
			// Names are a timestamp, then the process name, then the thread name, joined by
			// underscores, so name order follows time order.
			String fileName = dateFormat.format(date) + "_" + processName + "_" + thread.getName();
			File logEx = new File(logDir, fileName);
			// Opened in append mode, so a second crash in the same second, process and thread adds
			// to the same file.
			FileWriter fw = new FileWriter(logEx, true);
			try {
				PackageInfo packInfo = null;
				try {
					packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {}
				// Version lines are left out when package info cannot be read.
				if (packInfo != null) {
					fw.write("VersionCode:" + packInfo.versionCode);
					fw.write(lineSeparator);
					fw.write("VersionName:" + packInfo.versionName);
					fw.write(lineSeparator);
				}
				fw.write("TimeStamp:" + date);
				fw.write(lineSeparator);
				fw.write("ProductModel:" + android.os.Build.MODEL);
				fw.write(lineSeparator);
				fw.write("AndroidVersion:" + android.os.Build.VERSION.RELEASE);
				fw.write(lineSeparator);
				fw.write("Process:" + processName + "[" + processId + "],debug:" + debug);
				fw.write(lineSeparator);
				fw.write("Thread:" + thread + "[" + thread.getId() + "]");
				fw.write(lineSeparator);
				fw.write(lineSeparator);
				// The header is flushed before a PrintWriter is layered on the same writer for the
				// stack traces.
				fw.flush();
				PrintWriter printWriter = new PrintWriter(fw);
				ErrorLogger.printThrowable(throwable, printWriter);
				Throwable cause = throwable.getCause();
				while(cause != null){
					ErrorLogger.printThrowable(cause, printWriter);
					cause = cause.getCause();
				}
				fw.write(lineSeparator);
				fw.flush();
				printWriter.close();
				fw.close();
			} finally {
				// The finally closes the writer even when a write throws; the IOException then
				// reaches handle, which logs it.
				fw.close();
			}
			FileLogger.info(TAG, "save,success,logEx:" + logEx);
		}

		/**
		 * 清空过期的日志
		 * 规则：判断日志时间，排序清除
		 * 
		 * @param fileDir
		 *            需要清理的目录
		 * @param max
		 *            需要保留的文件的最大个数
		 */
		private void clearOldLogs(File fileDir, final int max) {
			File[] listFiles = fileDir.listFiles();
			int count = listFiles.length;
			FileLogger.info(TAG, "clearExLogMax,count:" + count + ",max:" + max);
			if(count > max){
				//按照时间降序
				Comparator<File> c = new Comparator<File>() {
					@Override
					public int compare(File lhs, File rhs) {
						return rhs.getName().compareToIgnoreCase(lhs.getName());
					}
				};
				Arrays.sort(listFiles, c);
				for(int i = max; i < count; i++){
					try {
						File logF = listFiles[i];
						boolean deleted = logF.delete();
						FileLogger.info(TAG, "clearExLogMax,delete exLog:" + logF.getName() + ",result:" + deleted);
					} catch (Exception e) {
						Log.e(TAG, "clearExLogMax,ex:" + e);
					}
				}
			}
		}
	}
}
