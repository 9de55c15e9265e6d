/*
 * Main tabbed screen. initViews sets up the theme, permissions, tabs and login presenter, and
 * starts a version check. The activity registers with EventBusManager in onCreate and unregisters
 * in onDestroy; the onEventMainThread methods receive login, VIP-payment, login-request and
 * market-submit events. The LoginCallback methods dismiss the shared progress dialog opened by the
 * login-request handler and report errors as toasts and log lines. The active flag, true between
 * onCreate and onDestroy, keeps asynchronous callbacks from showing dialogs after the activity is
 * gone.
 */
package cn.com.solnolia.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.com.dk.activity.DKBaseActivity;
import cn.com.dk.lib.even.EventBusManager;
import cn.com.dk.module.DKUserManager;
import cn.com.dk.module.bean.DKLoginEvent;
import cn.com.dk.module.bean.UserInfo;
import cn.com.dk.module.login.bean.RspLoginInfo;
import cn.com.dk.module.login.view.LoginCallback;
import cn.com.dk.network.JsonCallback;
import cn.com.dk.sapp.update.bean.VersionInfo;
import cn.com.dk.tab.TabManager;
import cn.com.dk.tab.TabWidget;
import cn.com.dk.vapp.bean.VAMarketSubmitEvent;
import cn.com.dk.vapp.bean.VAReqLogin;
import cn.com.dk.vapp.bean.VAVipPayEvent;
import cn.com.dk.vapp.protocol.bean.RspVersionUpdateBean;
import cn.com.solnolia.R;

import cn.com.va.analytics.AnalyticsTracker;
import cn.com.va.analytics.EventNames;

import kl.dk.com.cn.minemod.MineConstants;

import app.util.AppApi;
import app.util.AppMarketManager;
import app.util.DialogHelper;
import app.util.ErrorMessages;
import app.util.FileLogger;
import app.util.LoginPresenter;
import app.util.ThemeHelper;
import app.util.ThirAuthConfig;
import app.util.ToastUtils;
import app.util.UpgradeDialog;
import app.util.VersionManager;
import app.util.PermissionUtils;

public class SAMainActivity extends DKBaseActivity implements LoginCallback<RspLoginInfo>, TabManager.OnTabSwitchListener {
    //Views
    private Context context;
    /**
     * Kept so onDestroy can dismiss a dialog still showing; null when none was shown.
     */
    private UpgradeDialog upgradeDialog;
    /**
     * Created and attached in initViews; the VAReqLogin handler calls login on it.
     */
    private LoginPresenter loginPresenter;

    //Variables
    //Activity是否存活，主要用于回调中使用
    private boolean active;

    //==============================================================================================
    //========实现父类接口
    //==============================================================================================
    //<editor-fold desc="实现父类接口">
    @Override
    public boolean isShowToolBar() {
        // Parent hooks: this screen has neither a toolbar nor an embedded ProgressLayout.
        return false;
    }

    @Override
    public boolean isEmbedProgressLayout() {
        return false;
    }

    //<editor-fold desc="常用函数:getContainerView();  initViews();">
    @Override
    public int getContainerView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews(View mainView) {
        context = this;
        ThemeHelper.applyTheme(this);
        PermissionUtils.requestDefaultPermissions(this);

        //初始化TabView
        TabWidget mTabWidget = (TabWidget) mainView.findViewById(R.id.tw);
        // The activity passes itself as the OnTabSwitchListener, so TabManager calls onTabSwitch
        // here.
        TabManager.getInstance().init(this, mTabWidget, this);

        checkVersionUpdate();

        //init Presenter
        loginPresenter = new LoginPresenter();
        loginPresenter.attachView(this);
    }
    //</editor-fold>

    //==============================================================================================
    //========常用函数:  onCreate()  ;  onResume()  ;  onPause();  onStop();  onDestroy()
    //==============================================================================================
    //<editor-fold desc="实现父类接口">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this,"by    Maple",Toast.LENGTH_LONG).show();
        active = true;
        // Paired with unregister in onDestroy. Only while registered are the onEventMainThread
        // methods called.
        EventBusManager.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag before posting, so the event is posted once rather than on every resume.
        // This activity receives the posted event itself in
        // onEventMainThread(VAMarketSubmitEvent).
        if (AppMarketManager.isEnabled()) {
            AppMarketManager.setEnabled(false);
            EventBusManager.getInstance().post(new VAMarketSubmitEvent(false));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before unregistering, so callbacks still in flight skip their UI work.
        active = false;
        EventBusManager.getInstance().unregister(this);
        //<editor-fold desc="关闭对话框">
        if (upgradeDialog != null) {
            upgradeDialog.dismiss();
            upgradeDialog = null;
        }
        //</editor-fold>
        VersionManager.getInstance().release();
    }

    //</editor-fold>

    //<editor-fold desc="实现Tab切换监听 onTabSwitch()">
    @Override
    public void onTabSwitch(TabManager.Tab fromTab, TabManager.Tab toTab) {

    }
    //</editor-fold>
    //</editor-fold>

    //==============================================================================================
    //========成员函数
    //==============================================================================================
    //<editor-fold desc="成员函数">
    private void checkVersionUpdate() {
        VersionManager.getInstance().requestVersionUpdate(new JsonCallback<RspVersionUpdateBean>() {
            @Override
            public void onSuccess(int httpCode, RspVersionUpdateBean rspVersionUpdateBean) {
                if (active) {
                    VersionInfo versionInfo = VersionManager.getInstance().getVersionInfo();
                    // A dialog is shown only when version info exists and getLatest() returns
                    // exactly 1; anything else ends quietly.
                    if (versionInfo == null || 1 != versionInfo.getLatest()) {
                        return;
                    }
                    if (active) {
                        // Kept in upgradeDialog so onDestroy can dismiss it.
                        upgradeDialog = VersionManager.getInstance().showUpgradeDialog(SAMainActivity.this);
                    }
                }
            }

            @Override
            public void onError(int httpCode, int statusCode, String message) {

            }
        });
    }
    //</editor-fold>

    public void onEventMainThread(DKLoginEvent event) {
        // Event code 1 is handled as a login: VIP data is pushed to AppMarketManager. Code 2 is a
        // logout, and any other code is ignored.
        if (1 == event.getEvent()) {
            UserInfo userinfo = DKUserManager.getInstance().getUserInfo(context);
            AppMarketManager.postVipInfo(context, userinfo.getVip(), userinfo.getAccountId(), userinfo.getReceivedTime());
            handleLoginState(true);
        } else if (2 == event.getEvent()) {
            handleLoginState(false);
        }
    }

    /**
     * VIP 支付成功时的事件更新
     */
    public void onEventMainThread(VAVipPayEvent bean) {
        // Same VIP report as on login, taken from the freshly read UserInfo.
        UserInfo userinfo = DKUserManager.getInstance().getUserInfo(context);
        AppMarketManager.postVipInfo(context, userinfo.getVip(), userinfo.getAccountId(), userinfo.getReceivedTime());
    }

    public void onEventMainThread(VAReqLogin bean) {
        // The progress dialog opened here is closed by onSuccess, onOError, onAError or onACancel;
        // onOStatus and onAStatus leave it open.
        DialogHelper.showSharedProgressDialog(context, false, R.string.logining);
        loginPresenter.login(this, null, 2);

    }

    public void onEventMainThread(VAMarketSubmitEvent bean) {
        if (!bean.marketMissing) {
            //已安装市场应用，提交权益
            AppMarketManager.setEnabled(false);
            AnalyticsTracker.getInstance().trackMarketVipEvent(EventNames.MARKET_VIP_REQ_CALL_EVENT, AppMarketManager.getMarketChannelName());
            AppApi.submitChannelComment(context, AppMarketManager.getMarketChannelName(), new JsonCallback<Object>() {
                @Override
                public void onSuccess(int statusCode, Object data) {
                    if (active) {
                        // Status 0 counts as success; any other status gets the failure dialog.
                        switch (statusCode) {
                            case 0:
                                //成功
                                int givenTimes = (int) (AppMarketManager.getMarketGiveTimes() / 720);
                                AnalyticsTracker.getInstance().trackMarketVipEvent(EventNames.MARKET_VIP_REQ_SUCCESS_EVENT, AppMarketManager.getMarketChannelName());
                                DialogHelper.showPositiveDialog(SAMainActivity.this.context, "恭喜您！", SAMainActivity.this.context.getString(R.string.market_given_times_suc, givenTimes), "太棒了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                                break;
                            default:
                                //领取失败，告知用户
                                AnalyticsTracker.getInstance().trackMarketVipEvent(EventNames.MARKET_VIP_REQ_ERR_HAS_EVENT, AppMarketManager.getMarketChannelName());
                                DialogHelper.showPositiveDialog(SAMainActivity.this.context, "温馨提示", SAMainActivity.this.context.getString(R.string.market_given_times_err), "知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                                break;
                        }
                    }
                }

                @Override
                public void onError(int httpCode, int statusCode, String message) {
                    // Failure is shown only when the HTTP call itself returned 200; other HTTP
                    // errors fail silently.
                    if (active && 200 == httpCode) {
                        //领取失败，告知用户
                        AnalyticsTracker.getInstance().trackMarketVipEvent(EventNames.MARKET_VIP_REQ_ERR_HAS_EVENT, AppMarketManager.getMarketChannelName());
                        DialogHelper.showPositiveDialog(SAMainActivity.this.context, "温馨提示", SAMainActivity.this.context.getString(R.string.market_given_times_err), "知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                    }
                }
            });
        } else if (bean.marketMissing) {
            //没有安装应用市场，告知用户
            AnalyticsTracker.getInstance().trackMarketVipEvent(EventNames.MARKET_VIP_ERR_NOINSTALL_EVENT, AppMarketManager.getMarketChannelName());
            // The returned list of market apps is inserted into the install tip text.
            String markApps = AppMarketManager.getMarketApps();
            DialogHelper.showPositiveDialog(context, "未安装应用市场客户端", context.getString(R.string.market_given_install_tip, markApps), "知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }
    }

    //<editor-fold desc="登录状态变化">
    private void handleLoginState(boolean login) {
        if (login && AppMarketManager.getLastLoginType() == MineConstants.LOGIN_TYPE_ACCOUNT) {
        }
    }
    //</editor-fold>

    //<editor-fold desc="DKLoginCallback 登录结果回调">
    @Override
    public void onSuccess(RspLoginInfo rspLoginInfo) {
        // Closes the dialog opened by the VAReqLogin handler.
        DialogHelper.dismissProgressDialog();
    }

    @Override
    public void onOError(int httpCode, int statusCode, RspLoginInfo rspLoginInfo, String errorMessage) {
        DialogHelper.dismissProgressDialog();
        // The user sees a toast built from the HTTP code, status code and server message, and the
        // codes are also logged.
        ErrorMessages.toastErrorForResponse(context, httpCode, statusCode, errorMessage);
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKLoginActivity -> onOError httpCode=" + httpCode + " statusCode=" + statusCode);
    }

    @Override
    public void onAError(int errCode, String msg) {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKLoginActivity -> onAError errCode=" + errCode + " msg=" + msg);
        DialogHelper.dismissProgressDialog();
        // Codes 2, 3 and 5 get specific toasts. Other codes only dismiss the dialog and are
        // logged.
        switch (errCode) {
            case 2:
                //授权失败
                ToastUtils.showToast(context, context.getString(R.string.dk_thirdauth_err) + "(eCode=" + errCode + ")");
                break;
            case 3:
                //用户取消
                ToastUtils.showToast(context, context.getString(R.string.dk_thirdauth_err_user_cancel) + "(eCode=" + errCode + ")");
                break;
            case 5:
                //用户微信未安装
                ToastUtils.showToast(context, context.getString(R.string.dk_thirdauth_err_wx_notinstalled));
                break;
            default:
                break;
        }
    }

    @Override
    public void onOStatus(int httpCode) {
        // Status callbacks are only logged; they neither dismiss the dialog nor show anything.
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKLoginActivity -> onOStatus statusCode=" + httpCode);
    }

    @Override
    public void onAStatus(int status) {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKLoginActivity -> onAStatus statusCode=" + status);
    }

    @Override
    public void onACancel() {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKLoginActivity -> onACancel ");
        DialogHelper.dismissProgressDialog();
        ToastUtils.showToast(context, context.getString(R.string.dk_thirdauth_err_user_cancel));
    }

}
