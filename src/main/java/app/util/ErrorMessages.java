/*
 * Picks one toast text for a failed request: the server's message if there is one, else a network
 * error with the HTTP code, else a server-busy text with the status code.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 服务器/网络错误提示
 */
public class ErrorMessages {

    public static void toastErrorForResponse(Context context, int httpCode, int statusCode, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(context, msg);
        } else if (httpCode != 200) {
            ToastUtils.showToast(context, String.format(Locale.getDefault(), "网络异常，请稍后重试(%d)", httpCode));
        } else {
            ToastUtils.showToast(context, String.format(Locale.getDefault(), "服务器繁忙，请稍后重试(%d)", statusCode));
        }
    }
}
