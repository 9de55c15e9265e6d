/*
 * Holds two static strings read across the app: a log tag and a default VIP value of "0".
 */
package app.util;

public class Constants {
    public static String LOG_TAG = "NXFS";
    public static String DEFAULT_VIP_VALUE = "0";
}
