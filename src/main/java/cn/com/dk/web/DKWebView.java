/*
 * WebView that passes its host Activity's resume and pause on to the WebView's own onResume and
 * onPause, plus a chrome client that runs the page's file picker. A chooser request leaves through
 * startActivityForResult and comes back only when the Activity hands its onActivityResult to
 * DKWebChromeClient.onActivityResult. The pending callback is the only state shared between those
 * two calls.
 */
package cn.com.dk.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 跟随Activity生命周期的WebView
 */
public class DKWebView extends WebView {

    public DKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onActivityResume(Activity activity) {
        onResume();
    }

    public void onActivityPause(Activity activity) {
        onPause();
    }

    /**
     * 支持页面选择文件，结果经onActivityResult返回页面
     */
    public static class DKWebChromeClient extends WebChromeClient {
        private static final int REQUEST_CODE_FILE_CHOOSER = 10001;
        private final Activity activity;
        private ValueCallback<Uri[]> filePathCallback;

        public DKWebChromeClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // An earlier callback still waiting for an answer is given null, which counts as a
            // cancel, before it is replaced, so that page is not left waiting.
            if (this.filePathCallback != null) {
                this.filePathCallback.onReceiveValue(null);
            }
            this.filePathCallback = filePathCallback;
            try {
                activity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_CODE_FILE_CHOOSER);
            } catch (ActivityNotFoundException e) {
                this.filePathCallback = null;
                // No app can pick files, so the callback is dropped, and false tells the WebView
                // that no chooser was shown.
                return false;
            }
            return true;
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_CODE_FILE_CHOOSER && filePathCallback != null) {
                filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
                filePathCallback = null;
            }
        }
    }

    public static class DKWebViewClient extends WebViewClient {
    }
}
