/*
 * Shows toasts with a custom layout, and one Toast instance is shared by every call. Every show is
 * posted to the main looper, so the methods can be called from any thread. String messages are
 * parsed as HTML, other CharSequences are shown as they are, and empty messages are skipped. The
 * debug variants show only when debug mode is on and add a "debug:" prefix.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dk.lib.R;

/**
 * Toast utility class.
 */
public class ToastUtils {

    private static boolean debug = false;
    /**
     * The one reused toast: each new message replaces the view and duration of the previous one,
     * and cancelToast cancels this instance.
     */
    private static Toast toast = null;
    /**
     * Bound to the main looper, so toasts are always built and shown on the UI thread whatever
     * thread calls in.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void setDebug(boolean debug) {
        ToastUtils.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void showToastRes(final Context context, int resId) {
        String msg = context.getString(resId);
        showToastWithDuration(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context context, final CharSequence msg) {
        showToastWithDuration(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(final Context context, final CharSequence msg, final int duration) {
        if (!TextUtils.isEmpty(msg)) {
            // The view work runs later on the main thread, so the caller returns before the toast
            // appears.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Context appContext = context.getApplicationContext();
                    // Built once from the application context, not the caller's, so the shared
                    // toast does not hold on to an Activity after it is gone.
                    if (toast == null) {
                        toast = new Toast(appContext);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    }
                    View toastRoot = LayoutInflater.from(appContext).inflate(
                            R.layout.dk_toast_ly,
                            null);
                    TextView tv = (TextView) toastRoot.findViewById(R.id.cus_toast_text);
                    // Only String goes through Html.fromHtml, so markup such as <b> renders, while
                    // a Spanned passed in keeps its own styling.
                    if (msg instanceof String) {
                        tv.setText(Html.fromHtml((String) msg));
                    } else {
                        tv.setText(msg);
                    }
                    toast.setView(toastRoot);
                    toast.setDuration(duration);
                    toast.show();
                }
            });

        }
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Debug mode toast.
     *
     * @param context
     * @param msgId
     */
    public static void showDebugToastRes(Context context, int msgId) {
        // When debug is off, nothing is shown and the resource string is never looked up.
        if (debug) {
            String msg = context.getString(msgId);
            showToast(context, "debug:" + msg);
        }
    }

    /**
     * Debug mode toast.
     *
     * @param context
     * @param msg
     */
    public static void showDebugToast(Context context, String msg) {
        if (debug) {
            showToast(context, "debug:" + msg);
        }
    }

}
