/*
 * Hosts an H5 page in a DKWebView configured from a WebData record. getContainerView runs first:
 * it reads WebData from the launching Intent, taking either its data URI or the EXTRA_WEB_DATA
 * extra, and applies the requested orientation. initViews then builds the toolbar buttons, the
 * optional progress bar and the web view with its clients and JS bridge, and loads the URL. The
 * shared webData drives the toolbar, title and progress display. Lifecycle callbacks, activity
 * results and the back key are passed on to the JS bridge, the chrome client and the web history.
 */
package cn.com.dk.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.com.dk.activity.DKBaseActivity;
import cn.com.dk.common.R;
import com.loopj.android.http.RequestParams;
import cn.com.dk.network.RequestUtils;

import java.io.Serializable;
import java.util.Locale;

import app.util.ThemeHelper;
import app.util.ToastUtils;

/**
 * 内部H5Web容器
 */
public class InnerWebActivity extends DKBaseActivity {
    /**
     * Intent extra key for a serialized WebData; it is read only when the Intent carries no data
     * URI.
     */
    public static final String EXTRA_WEB_DATA = "webData";

    private String TAG = InnerWebActivity.class.getSimpleName();

    /**
     * Launch options travel in the Intent as a Serializable extra. Fields left at their defaults
     * give a toolbar with a back button, no close button, a progress bar and no orientation
     * request.
     */
    public static class WebData implements Serializable {
        /**
         * 屏幕方向
         */
        public int direction = -1;
        /**
         * 原始url
         */
        public String oriUrl;
        /**
         * 原始title
         */
        public String oriTitle;
        /**
         * 显示返回按钮
         */
        public boolean showBackBtn = true;
        /**
         * 显示关闭按钮
         */
        public boolean showCloseBtn = false;
        /**
         * 是否是全屏(有toolbar时,isFullscreen=true设置无效)
         */
        public boolean fullscreen = false;
        /**
         * 是否是自己项目的url
         */
        public boolean identify = false;

        /**
         * 支持不同页面逻辑区分
         */
        public int flag = -1;

        /**
         * 是否显示进度
         */
        public boolean showProgress = true;
    }

    /**
     * Null until getContainerView assigns it, so every override below that reads it depends on
     * that call having run first.
     */
    protected WebData webData;

    @Override
    public boolean isShowToolBar() {
        // direction 1 (landscape) hides the toolbar; 0 and -1 keep it.
        return !(1 == webData.direction);
    }

    @Override
    public String obtainToolBarTitle() {
        return webData.oriTitle;
    }

    @Override
    public boolean isEmbedProgressLayout() {
        return false;
    }

    protected WebJsInterface webJsInterface;

    protected DKWebView webView;

    protected ProgressBar progressBar;

    protected ProgressChromeClient chromeClient;

    @Override
    public int getContainerView() {
        Intent intent = getIntent();
        webData = parseWebData(intent);
        int direction = webData.direction;
        // direction is cleared to -1 so that setDirection's change check sees a difference. For
        // example, a requested 1 is reset to -1, then setDirection(1) stores 1 again and requests
        // landscape. Without the reset the stored value would equal the argument and no
        // orientation would be applied.
        webData.direction = -1;
        setDirection(direction);
        return R.layout.activity_web;
    }

    @Override
    public void initViews(View containerView) {
        ThemeHelper.applyTheme(this);
        initToolBarButtons();
        // The bar is inflated only when showProgress is set; otherwise progressBar stays null and
        // setWebProgress ignores updates.
        if (webData.showProgress) {
            initProgressBar();
        }
        initWebView();
        // Loading runs last, after the clients and the JS bridge are attached, so the first load
        // already reports progress and errors and can reach DKWebJs.
        loadUrl(webData.oriUrl);
    }

    // ************************************************************************
    // extends : data
    // ************************************************************************
    protected WebData parseWebData(Intent intent) {
        WebData webData;
        Uri dataUri = intent.getData();
        // A data URI wins over the extra: its full string becomes oriUrl and every other option
        // keeps its default.
        if (dataUri != null) {
            webData = new WebData();
            webData.oriUrl = dataUri.toString();
        } else {
            webData = (WebData) getIntent().getSerializableExtra(EXTRA_WEB_DATA);
            // A missing extra yields a default WebData, whose oriUrl is null.
            if (webData == null) {
                webData = new WebData();
            }
        }
        return webData;
    }

    // ************************************************************************
    // extends : toolbar
    // ************************************************************************
    protected void initToolBarButtons() {
        // Back first walks the web history and finishes only when there is none (goBackOrFinish);
        // close always finishes, whatever the history.
        if (webData.showBackBtn) {
            obtainToolBar().setLeftBtn(R.drawable.ic_all_back_nomal, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBackOrFinish();
                }
            });
        }

        if (webData.showCloseBtn) {
            obtainToolBar().setMiddleBtn(R.drawable.ic_all_delete_nomal_1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    // ************************************************************************
    // extends : progressBar
    // ************************************************************************
    protected void initProgressBar() {
        // A ViewStub can be inflated only once, so the inflated bar is cached and repeat calls do
        // nothing.
        if (progressBar == null) {
            ViewStub vs_pb = (ViewStub) findViewById(R.id.vs_pb);
            progressBar = (ProgressBar) vs_pb.inflate();
        }
    }

    // ************************************************************************
    // extends : webView
    // ************************************************************************
    protected void initWebView() {
        webView = (DKWebView) findViewById(R.id.webView);
        WebSettingsHelper.initSettings(webView);
        webView.setWebViewClient(new ErrorWebViewClient());
        chromeClient = new ProgressChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        // The bridge is kept so that the lifecycle callbacks and finish can notify the page.
        webJsInterface = WebJsInterface.create(this, webView);
    }

    // ************************************************************************
    // extends : page layout
    // ************************************************************************
    protected void setDirection(int direction) {
        // Acts only on a change. 1 requests landscape and 0 requests portrait; any other value is
        // stored but leaves the requested orientation alone.
        if (webData.direction != direction) {
            webData.direction = direction;
            if (1 == webData.direction) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (webData.direction == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    protected void setFullscreen(boolean fullscreen) {
        // FLAG_FULLSCREEN is toggled only on a change, and the attributes are written back with
        // setAttributes so the window picks up the new flags.
        if (webData.fullscreen != fullscreen) {
            webData.fullscreen = fullscreen;
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            if (webData.fullscreen) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            } else {
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
            getWindow().setAttributes(attrs);
        }
    }

    /**
     * 装载页面
     *
     * @param reqUrl
     */
    protected void loadUrl(String reqUrl) {
        String url;
        // For identify pages the URL goes through RequestUtils.buildUrl with an empty
        // RequestParams; other URLs load unchanged.
        if (webData.identify) {
            RequestParams params = new RequestParams();
            url = RequestUtils.buildUrl(this, reqUrl, params, -1);
        } else {
            url = reqUrl;
        }
        webView.loadUrl(url);
    }

    // ************************************************************************
    // override : system method
    // ************************************************************************
    @Override
    protected void onResume() {
        super.onResume();
        // Null checks keep these callbacks harmless when the bridge or web view has not been
        // created.
        if (webJsInterface != null) {
            webJsInterface.onResume();
        }
        if (webView != null) {
            webView.onActivityResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webJsInterface != null) {
            webJsInterface.onPause();
        }
        if (webView != null) {
            webView.onActivityPause(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the chrome client whenever it exists, after the base activity has handled
        // them.
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // The page is told to release through onJsRelease after finish is requested; finish only
        // schedules teardown, so the web view can still run the call.
        super.finish();
        if (webJsInterface != null) {
            webJsInterface.onRelease();
        }
    }

    // ************************************************************************
    // override event methods
    // ************************************************************************

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // goBackOrFinish returns true only when it stepped back in the web history; otherwise
            // it has already called finish, and the key goes on to the superclass.
            return goBackOrFinish() || super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // ************************************************************************
    // extends : event methods
    // ************************************************************************
    protected boolean goBackOrFinish() {
        // Returns whether the web view consumed the action by going back. The false case means
        // finish was called instead.
        boolean handle = false;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            handle = true;
        } else {
            finish();
        }
        return handle;
    }

    protected void setWebProgress(WebView webView, int newProgress) {
        Log.d(TAG, "setWebProgress,newProgress=" + newProgress);
        if (progressBar != null) {
            // 100 marks completion and hides the bar. For example, 45 shows the bar at 45, and a
            // later 100 hides it.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
    }

    // ************************************************************************
    // inner class : client
    // ************************************************************************
    private class ProgressChromeClient extends DKWebView.DKWebChromeClient {
        ProgressChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Each progress update is routed to setWebProgress after the base client has handled
            // it.
            setWebProgress(view, newProgress);
        }
    }

    private class ErrorWebViewClient extends DKWebView.DKWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // UrlInterceptor is asked first, and the base client is consulted only when it
            // declines. Returning true stops the WebView from loading the URL itself.
            return UrlInterceptor.intercept(view, url) || super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d(TAG, "onReceivedError,errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
            // Host-lookup and file-not-found errors get their own messages. Any other code is
            // shown as the generic message followed by the code, e.g. -6 becomes "message(-6)".
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                ToastUtils.showToast(mAppContext, getString(R.string.comm_web_error_network));
            } else if (errorCode == WebViewClient.ERROR_FILE_NOT_FOUND) {
                ToastUtils.showToast(mAppContext, getString(R.string.comm_web_error_no_find));
            } else {
                ToastUtils.showToast(mAppContext, String.format(Locale.getDefault(), "%1$s(%2$d)", getString(R.string.comm_web_error), errorCode));
            }
        }
    }
}
