/*
 * Thin helpers over java.util.Date and SimpleDateFormat, plus a listener type that
 * DisguiseSettings uses to hand back a time in milliseconds.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public interface TimeSyncListener {
        void onTimeSynced(long sysTimeMils);
    }

    public static Date now() {
        return new Date();
    }

    /**
     * A fresh SimpleDateFormat is built on every call, so threads never share one formatter; the
     * default locale decides month and day names.
     */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Returns null when the text does not match the pattern.
     */
    public static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}
