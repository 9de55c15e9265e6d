/*
 * Applies one fixed set of WebSettings to a WebView: storage on, pages laid out at their viewport
 * width and zoomed out to fit, and UTF-8 for pages that declare no charset.
 */
package cn.com.dk.web;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView通用设置
 */
public class WebSettingsHelper {

    public static void initSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        // 页面通过DKWebJs调用本地接口
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
    }
}
