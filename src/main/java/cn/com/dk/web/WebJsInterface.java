/*
 * Two-way bridge between a WebView page and native code. create registers the instance under
 * DKWebJs so page script can call its @JavascriptInterface methods. The native side calls page
 * functions by loading javascript: URLs for pause, resume, release and pay completion.
 */
package cn.com.dk.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.dk.activity.DKBaseActivity;
import cn.com.dk.widget.GeneralToolBar;

import app.util.FileLogger;

/**
 * js call java
 * java call js
 */
public class WebJsInterface {
    public static final String JS_INTERFACE_NAME = "DKWebJs";
    public static final String LOG_TAG = "dk_js";
    /**
     * Request code that handleActivityResult maps to a pay-finished notification to the page.
     */
    public static final int REQUEST_CODE_PAY = 20000;

    /** 创建js接口并绑定到webview */
    public static WebJsInterface create(Activity activity, WebView webView) {
        WebJsInterface jsInterface = new WebJsInterface(activity);
        jsInterface.attachWebView(webView);
        return jsInterface;
    }

    public WebJsInterface(Activity activity) {
        this.activity = activity;
    }

    private Activity activity;

    public static String getDefaultValue() {
        return null;
    }

    private WebView webView;

    @SuppressLint("AddJavascriptInterface")
    public void attachWebView(WebView webView) {
        this.webView = webView;
        // A null WebView is stored without being registered, and every later page call is then
        // skipped.
        if (this.webView != null) {
            this.webView.addJavascriptInterface(this, JS_INTERFACE_NAME);
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.loadUrl("javascript:onJsPause()");
        }
    }

    public void onResume() {
        if (webView != null) {
            webView.loadUrl("javascript:onJsResume()");
        }
    }

    public void onRelease() {
        if (webView != null) {
            webView.loadUrl("javascript:onJsRelease()");
        }
    }

    public void notifyPayFinished(int resultCode) {
        if (webView != null) {
            // The result code is sent as a quoted string; for example, -1 becomes
            // onJsLdPayFinishNtf('-1').
            webView.loadUrl("javascript:onJsLdPayFinishNtf('" + resultCode + "')");
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true only for REQUEST_CODE_PAY, after notifying the page; any other request code
        // is left unhandled and returns false.
        boolean success = true;
        switch (requestCode) {
            case REQUEST_CODE_PAY:
                notifyPayFinished(resultCode);
                break;
            default:
                success = false;
                break;
        }
        return success;
    }

    /**
     * 设置 ToolBar 标题
     *
     * @param title 标题
     */
    @JavascriptInterface
    public void setTitle(final String title) {
        FileLogger.info(LOG_TAG, "MagicWifiJs --> setTitle(h5 call native) : title=" + title);
        // The title is applied only when the host is a DKBaseActivity, which supplies
        // obtainToolBar.
        if (activity instanceof DKBaseActivity) {
            DKBaseActivity baseAct = (DKBaseActivity) activity;
            updateToolBarTitle(baseAct, title);
        }
    }

    private static void updateToolBarTitle(final DKBaseActivity baseAct, final String title) {
        final GeneralToolBar toolBar = baseAct.obtainToolBar();
        if (toolBar != null) {
            // JavascriptInterface calls arrive off the UI thread, so the text change is posted to
            // the toolbar's view queue.
            toolBar.post(new Runnable() {
                @Override
                public void run() {
                     toolBar.setTitle(title);
                }
            });
        }
    }

}
