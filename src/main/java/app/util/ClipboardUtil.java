/*
 * Copies a string to the system clipboard as plain text, then shows a short toast confirming the
 * copy.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import cn.com.dk.common.R;

public class ClipboardUtil {

    public static void copyToClipboard(Context context, String content) {
        ClipboardManager mClipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        /**
         * 11为3.0系统的Level
         */
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // The label passed to newPlainText only names the clip; the content is the second
            // argument.
            mClipboardManager.setPrimaryClip(ClipData.newPlainText("null", content));
        } else {
            mClipboardManager.setText(content);
        }

        ToastUtils.showToastWithDuration(context, context.getString(R.string.dk_copytoclipboard_suc_tip), Toast.LENGTH_SHORT);
    }

}
