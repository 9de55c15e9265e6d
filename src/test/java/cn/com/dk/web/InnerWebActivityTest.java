/*
 * Tests InnerWebActivity as opened through IntentFactory.openInnerWeb. start captures the intent
 * the helper fires from a plain activity and builds the web activity from it, created only, so a
 * test can see the first loaded URL before driving the lifecycle; open runs the full lifecycle up
 * to visible. The first test drives the WebView's chrome and view clients by hand to check
 * progress, the error toast and the back button, then checks the landscape variant with identify
 * set. The second calls the JavaScript interface object directly.
 */
package cn.com.dk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.util.IntentFactory;
import cn.com.dk.common.R;

@RunWith(RobolectricTestRunner.class)
public class InnerWebActivityTest {
    private static final String PAGE = "file:///android_asset/help.html";

    /**
     * Stopping after create matters: resume loads javascript:onJsResume(), which replaces the page
     * as the last loaded URL.
     */
    private static ActivityController<InnerWebActivity> start(String title, String url, boolean identify, int direction) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentFactory.openInnerWeb(from, title, url, identify, direction);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(InnerWebActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(InnerWebActivity.class, started).create();
    }

    private static InnerWebActivity open(String title, String url, boolean identify, int direction) {
        return start(title, url, identify, direction).start().resume().visible().get();
    }

    private static String title(InnerWebActivity activity) {
        return ((TextView) activity.obtainToolBar().findViewById(R.id.tvToolBarTitle)).getText().toString();
    }

    @Test
    public void pageLoadsWithTitleProgressErrorsAndBack() {
        ActivityController<InnerWebActivity> controller = start("帮助", PAGE, false, 0);
        InnerWebActivity activity = controller.get();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(PAGE, web.getLastLoadedUrl());
        controller.start().resume();
        // Resuming loads this javascript: URL to call the page's onJsResume function, so the last
        // loaded URL changes from the page.
        assertEquals("javascript:onJsResume()", web.getLastLoadedUrl());
        assertEquals("帮助", title(activity));
        // Direction 0 gives portrait here, and 1 gives landscape further down.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());

        // Progress below 100 shows the bar with that value, and 100 hides it.
        web.getWebChromeClient().onProgressChanged(activity.webView, 40);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(40, activity.progressBar.getProgress());
        web.getWebChromeClient().onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        web.getWebViewClient().onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP, "x", PAGE);
        // The error toast is shown through the main looper, so the looper is idled before the
        // latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(cn.com.dk.lib.R.id.cus_toast_text);
        assertEquals(activity.getString(R.string.comm_web_error_network), toast.getText().toString());

        activity.obtainToolBar().findViewById(R.id.rlToolBarLeft).performClick();
        assertTrue(activity.isFinishing());

        // With identify true, the URL is loaded with sign parameters appended as a new query, sv
        // and channel among them, and in landscape the toolbar is hidden.
        InnerWebActivity landscape = start("t", "http://127.0.0.1:1/page", true, 1).get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, landscape.getRequestedOrientation());
        assertEquals(View.GONE, landscape.obtainToolBar().getVisibility());
        String signed = shadowOf(landscape.webView).getLastLoadedUrl();
        assertTrue(signed, signed.startsWith("http://127.0.0.1:1/page?") && signed.contains("sv=")
                && signed.contains("channel=official"));
    }

    @Test
    public void pageScriptSetsTheToolbarTitle() throws Exception {
        InnerWebActivity activity = open("旧标题", PAGE, false, -1);
        // Robolectric's WebView runs no JavaScript: call the object the page reaches as DKWebJs.
        Object js = shadowOf(activity.webView).getJavascriptInterface(WebJsInterface.JS_INTERFACE_NAME);
        assertNotNull(js);
        // The annotation is checked because a WebView exposes only methods marked
        // @JavascriptInterface to page scripts.
        assertNotNull(js.getClass().getMethod("setTitle", String.class).getAnnotation(JavascriptInterface.class));
        js.getClass().getMethod("setTitle", String.class).invoke(js, "新标题");
        // The looper is idled before the title is read, so any update the interface hands to the
        // main thread has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("新标题", title(activity));
    }
}
