/*
 * Decides whether a WebView should leave a URL to the system. Null, web, file, script and about
 * URLs return false, so the WebView loads them itself. Any other scheme returns true, meaning
 * handled, whether or not an app opened it.
 */
package cn.com.dk.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.net.URISyntaxException;

/**
 * 拦截非http(s)的url，交给系统处理(拨号、短信、邮件、intent等)
 */
public class UrlInterceptor {

    public static boolean intercept(WebView webView, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")
                || url.startsWith("file://") || url.startsWith("javascript:") || url.startsWith("about:")) {
            return false;
        }
        Intent intent;
        try {
            intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (URISyntaxException e) {
            return true;
        }
        // BROWSABLE plus a cleared component mean an intent: URI can only reach activities that
        // accept links, never one it names directly.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        try {
            webView.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有可处理的应用，忽略
        }
        return true;
    }
}
