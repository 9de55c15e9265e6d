/*
 * Holds the app-wide static log tag, crash tag and log-file path strings.
 */
package cn.com.solnolia;

import app.util.Constants;

public class AppConfig {
	public static String LOG_TAG = Constants.LOG_TAG;
	public static String ROOT_DIR = "/VAPP";
	public static String CRASH_TAG = "NxfsCrash";
	public static String LOG_FILE_PATH = ROOT_DIR + "/log/log.txt";
	
}
