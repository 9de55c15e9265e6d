/*
 * Runs the account tab: it shows either a login prompt or the user's name, avatar and VIP status,
 * plus rows for VIP orders, the update check, contact info, password change, logout, sharing and
 * the VIP market. The fragment registers on EventBus in onCreate and unregisters in onDestroy, and
 * gets login/logout as DKLoginEvent and VIP details as VAVipInfoEvent on the main thread. Taps
 * that need a login call checkUserStatus first. If that fails, they set pendingVipOrders or
 * pendingComment and ask for a login, and the next login event resumes the action. The status
 * callbacks and both event handlers write to views bound in initViews. The share invitation is
 * cached in shareInfo until a login event or detach clears it.
 */
package kl.dk.com.cn.minemod;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import cn.com.dk.lib.even.EventBusManager;
import cn.com.dk.lib.glide.GlideManagers;
import cn.com.dk.module.DKUserManager;
import cn.com.dk.module.UserStatusListener;
import cn.com.dk.module.bean.DKLoginEvent;
import cn.com.dk.module.bean.UserInfo;
import cn.com.dk.network.JsonCallback;
import cn.com.dk.network.RequestUtils;
import cn.com.dk.sapp.update.bean.VersionInfo;
import cn.com.dk.tab.TabFragment;
import cn.com.dk.vapp.bean.VAMarketSubmitEvent;
import cn.com.dk.vapp.bean.VAReqLogin;
import cn.com.dk.vapp.bean.VAVipInfoEvent;
import cn.com.dk.vapp.protocol.bean.RspVersionUpdateBean;
import cn.com.va.analytics.AnalyticsTracker;
import cn.com.va.analytics.EventNames;

import kl.dk.com.cn.minemod.activity.ShareSelActivity;
import kl.dk.com.cn.minemod.bean.RspShareBean;

import app.util.AccountApi;
import app.util.DialogHelper;
import app.util.ErrorMessages;
import app.util.IntentFactory;
import app.util.AppMarketManager;
import app.util.MarketCallback;
import app.util.ToastUtils;
import app.util.UpgradeDialog;
import app.util.VersionManager;

public class MineFragment extends TabFragment {

    /**
     * Set from getActivity() in initViews; every dialog, toast and user-manager call in this class
     * passes it.
     */
    private Context context;
    /**
     * Refreshed from VersionManager after each successful update request; a getLatest() of 1 turns
     * on the new-version marker.
     */
    private VersionInfo versionInfo;
    private TextView checkVersionView;
    private TextView newVersionView;
    private Button loginButton;
    /**
     * Holds the dialog from a user-started check that found a newer version, so onDestroy can
     * dismiss it.
     */
    private UpgradeDialog updateDialog;
    private TextView nameView;
    private ImageView headIcon;
    private RelativeLayout headLayout;
    private ImageView vipIcon;
    /**
     * Shown here in legacy mode, then set by updateVipViews on each login or logout event.
     */
    RelativeLayout changePassLayout;
    RelativeLayout checkUpdateLayout;
    /**
     * Cached result of the last status check or login event; the change-password and logout rows
     * do nothing while it is false.
     */
    private boolean isLoggedIn;
    /**
     * Set when a VIP-orders tap needed a login. The next login event opens the order screen and
     * clears it; a logout event also clears it.
     */
    private boolean pendingVipOrders;
    private TextView descView;
    /**
     * True from onCreate until onDestroy; updateVipText changes no views outside that span.
     */
    private boolean isActive;
    /**
     * Cached invitation; null makes the next share tap fetch it from the server.
     */
    RspShareBean shareInfo;
    /**
     * Set when a tap on the comment row needed a login. The next login event opens the VIP market,
     * unless pendingVipOrders is also set.
     */
    private boolean pendingComment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        // Registration makes both onEventMainThread overloads receive events; the unregister in
        // onDestroy must stay paired with it.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean isShowToolBar() {
        return true;
    }

    @Override
    public String obtainToolBarTitle() {
        return "个人中心";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;
        // Unregistering first stops event handlers from touching views once the fragment is gone;
        // the open upgrade dialog is then dismissed and dropped.
        EventBus.getDefault().unregister(this);
        if (null != updateDialog) {
            updateDialog.dismiss();
            updateDialog = null;
        }
    }

    @Override
    public boolean isEmbedProgressLayout() {
        return false;
    }

    @Override
    public int getContainerView() {
        return R.layout.fragment_mine_layout;
    }

    @Override
    public void initViews(View containerView) {
        context = getActivity();
        obtainToolBar().setLeftBtn(-1, null);

        loginButton = (Button) containerView.findViewById(R.id.mine_suggest_login_btn);
        // Legacy mode opens the login-type screen directly; otherwise a VAReqLogin is posted on
        // the event bus for whatever handles login requests.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppMarketManager.isLegacyMode()) {
                    startActivity(IntentFactory.createLoginTypeIntent());
                } else {
                    EventBusManager.getInstance().post(new VAReqLogin());
                }

            }
        });

        headLayout = (RelativeLayout) containerView.findViewById(R.id.mine_head_ly);
        headIcon = (ImageView) containerView.findViewById(R.id.mine_head_icon);
        nameView = (TextView) containerView.findViewById(R.id.mine_name_view);
        vipIcon = (ImageView) containerView.findViewById(R.id.vip_icon);

        descView = (TextView) containerView.findViewById(R.id.mine_desc_view);

        checkVersionView = (TextView) containerView.findViewById(R.id.mine_check_version_view);
        // Fills the vapp_version format string with this app's version name.
        checkVersionView.setText(getString(R.string.vapp_version, RequestUtils.getVersionName(context)));
        newVersionView = (TextView) containerView.findViewById(R.id.mine_check_version_new_view);
        // Hidden until a version check reports a newer version.
        newVersionView.setVisibility(View.GONE);

        RelativeLayout buyRecordLayout = (RelativeLayout) containerView.findViewById(R.id.mine_buyreocde_ly);
        buyRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the VIP order screen when logged in. Otherwise it asks for a login and
                // remembers the request in pendingVipOrders.
                DKUserManager.getInstance().checkUserStatus(context, new UserStatusListener() {
                    @Override
                    public void onSyncStarted() {
                    }

                    @Override
                    public void onLoginSucceeded() {
                        isLoggedIn = true;
                        // Cleared so a later login event does not open the order screen a second
                        // time.
                        pendingVipOrders = false;
                        startActivity(IntentFactory.createVipOrderIntent());
                    }

                    @Override
                    public void onLoginFailed() {
                        isLoggedIn = false;
                        pendingVipOrders = true;
                        showLoginButton();
                        // Unlike the comment row, both failure paths always post VAReqLogin, even
                        // in legacy mode, and also switch the header to the login button.
                        EventBusManager.getInstance().post(new VAReqLogin());
                    }

                    @Override
                    public void onSyncFailed() {
                        isLoggedIn = false;
                        pendingVipOrders = true;
                        showLoginButton();
                        EventBusManager.getInstance().post(new VAReqLogin());
                    }
                });

            }
        });

        checkUpdateLayout = (RelativeLayout) containerView.findViewById(R.id.mine_check_update_ly);
        checkUpdateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checkVersion callbacks dismiss this spinner; passing true makes the result
                // visible as a dialog or toast.
                DialogHelper.showSharedSpinnerProgressDialog(context, false, "正在检查版本信息...");
                checkVersion(true);

            }
        });

        RelativeLayout contactUsLayout = (RelativeLayout) containerView.findViewById(R.id.mine_contact_us_ly);
        contactUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button listener is empty, so the dialog only shows the text and closes.
                DialogHelper.showPositiveDialog(context, "联系我们", getString(R.string.vapp_content_qq_group_tip), "知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        });

        changePassLayout = (RelativeLayout) containerView.findViewById(R.id.mine_mdf_pass_ly);
        changePassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoggedIn)
                    startActivity(IntentFactory.createModifyPasswordIntent());
            }
        });
        // Only legacy mode forces the row visible at this point; later login events reset it
        // through updateVipViews.
        if (AppMarketManager.isLegacyMode()) {
            changePassLayout.setVisibility(View.VISIBLE);
        }
        containerView.findViewById(R.id.mine_account_change_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Success and error both post DKLoginEvent(2), so the screen switches to the
                // logged-out state even when the server call fails; this fragment's own handler
                // then clears the flags.
                if (isLoggedIn) {
                    DialogHelper.showSharedProgressDialog(context, false, R.string.acount_logout);
                    DKUserManager.getInstance().logout(context, new JsonCallback<Object>() {
                        @Override
                        public void onSuccess(int statusCode, Object o) {
                            DialogHelper.dismissProgressDialog();
                            EventBusManager.getInstance().post(new DKLoginEvent(2));
                        }

                        @Override
                        public void onError(int httpCode, int statusCode, String msg) {
                            DialogHelper.dismissProgressDialog();
                            EventBusManager.getInstance().post(new DKLoginEvent(2));
                        }
                    });
                }
            }
        });
        containerView.findViewById(R.id.mine_shareapp_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap after a clear goes to the server; later taps reuse the cached
                // invitation.
                if (null == shareInfo) {
                    fetchShareInfo();
                } else {
                    openShareSelect();
                }
            }
        });
        containerView.findViewById(R.id.mine_comment_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the VIP-orders row but opens the VIP market when logged in; on
                // failure it does not switch the header to the login button.
                DKUserManager.getInstance().checkUserStatus(context, new UserStatusListener() {
                    @Override
                    public void onSyncStarted() {
                    }

                    @Override
                    public void onLoginSucceeded() {
                        isLoggedIn = true;
                        pendingComment = false;
                        openVipMarket();
                    }

                    @Override
                    public void onLoginFailed() {
                        isLoggedIn = false;
                        pendingComment = true;
                        // Legacy mode opens the login-type screen, like the login button; other
                        // modes post VAReqLogin.
                        if (AppMarketManager.isLegacyMode()) {
                            startActivity(IntentFactory.createLoginTypeIntent());
                        } else {
                            EventBusManager.getInstance().post(new VAReqLogin());
                        }
                    }

                    @Override
                    public void onSyncFailed() {
                        isLoggedIn = false;
                        pendingComment = true;
                        if (AppMarketManager.isLegacyMode()) {
                            startActivity(IntentFactory.createLoginTypeIntent());
                        } else {
                            EventBusManager.getInstance().post(new VAReqLogin());
                        }
                    }
                });
            }
        });

        // Runs last because its callbacks write to views bound above.
        refreshLoginState();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Forces a fresh fetch when the fragment is attached again.
        shareInfo = null;
    }

    /**
     * Sends the cached invitation as a serializable extra under EXTRA_KEY1 to ShareSelActivity;
     * callers only reach it with shareInfo set.
     */
    private void openShareSelect() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(IntentFactory.EXTRA_KEY1, shareInfo);
        Intent intent = new Intent(getActivity(), ShareSelActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Shows a spinner, loads the invitation, caches it and opens the share picker; on error it
     * toasts and leaves shareInfo null, so the next tap tries again.
     */
    private void fetchShareInfo() {
        DialogHelper.showSharedSpinnerProgressDialog(context, false, "正在获取分享信息...");
        AccountApi.shareInvitation(context, new JsonCallback<RspShareBean>() {
            @Override
            public void onSuccess(int statusCode, RspShareBean rspShareBean) {
                DialogHelper.dismissProgressDialog();

                shareInfo = rspShareBean;

                openShareSelect();
            }

            @Override
            public void onError(int httpCode, int statusCode, String msg) {
                DialogHelper.dismissProgressDialog();

                ErrorMessages.toastErrorForResponse(context, httpCode, statusCode, msg);
            }
        });
    }

    /**
     * Logs the analytics event, then fetches the market config before opening the market screen,
     * with a spinner covering the wait.
     */
    private void openVipMarket() {
        AnalyticsTracker.getInstance().trackEvent(EventNames.MARKET_VIP_CALL_MINE_EVENT);

        DialogHelper.showSharedSpinnerProgressDialog(context, false, "正在获取信息...");
        AppMarketManager.fetchMarketConfig(context, new MarketCallback() {
            @Override
            public void onResult(Object obj) {
                DialogHelper.dismissProgressDialog();

                // Starts the market screen through the stored context, not the fragment's own
                // startActivity.
                MineFragment.this.context.startActivity(IntentFactory.createAppMarketIntent());
            }

            @Override
            public void onError(int errCode, String msg) {
                DialogHelper.dismissProgressDialog();

                // Error code -2 posts VAMarketSubmitEvent(true) instead of a toast; every other
                // code shows the returned message.
                if (-2 == errCode) {
                    EventBusManager.getInstance().post(new VAMarketSubmitEvent(true));
                } else {
                    ToastUtils.showToast(context, msg);
                }
            }
        });
    }

    /**
     * Checks login state at once, then runs a silent version check 500 ms later on
     * checkUpdateLayout's handler; the silent check only toggles the new-version marker.
     */
    private void refreshLoginState() {
        checkLoginState();

        checkUpdateLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkVersion(false);
            }
        }, 500);
    }

    /**
     * Logged in, it fills the header and passes the user's VIP flag, account id and received time
     * to AppMarketManager; otherwise it shows the login button.
     */
    private void checkLoginState() {
        DKUserManager.getInstance().checkUserStatus(context, new UserStatusListener() {
            @Override
            public void onSyncStarted() {
            }

            @Override
            public void onLoginSucceeded() {
                isLoggedIn = true;

                showUserInfo();
                UserInfo userinfo = DKUserManager.getInstance().getUserInfo(context);
                AppMarketManager.postVipInfo(context, userinfo.getVip(), userinfo.getAccountId(), userinfo.getReceivedTime());
            }

            @Override
            public void onLoginFailed() {
                isLoggedIn = false;

                showLoginButton();
            }

            @Override
            public void onSyncFailed() {
                isLoggedIn = false;

                showLoginButton();
            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the header's space in the layout.
     */
    private void showLoginButton() {
        loginButton.setVisibility(View.VISIBLE);
        headLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing when there is no stored user. It picks the name and avatar by getLoginFrom(),
     * trying each source in turn and skipping empty ones. If every name source is empty, nameView
     * keeps its previous text.
     */
    private void showUserInfo() {
        UserInfo userinfo = DKUserManager.getInstance().getUserInfo(context);
        if (null != userinfo) {
            // With loginFrom 2, an empty Wx nickname and a non-empty nickname, the nickname is
            // shown; a non-empty Wx face URL is loaded instead of the plain face URL.
            switch (userinfo.getLoginFrom()) {
                case 1:
                    // The icon is hidden but the face URL is still loaded into it.
                    headIcon.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(userinfo.getNickname())) {
                        nameView.setText(userinfo.getNickname());
                    } else if (!TextUtils.isEmpty(userinfo.getUsername())) {
                        nameView.setText(userinfo.getUsername());
                    }
                    if (!TextUtils.isEmpty(userinfo.getFaceUrl())) {
                        GlideManagers.with(this).load(userinfo.getFaceUrl()).into(headIcon);
                    }
                    break;
                case 2:
                    headIcon.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(userinfo.getWxNickname())) {
                        nameView.setText(userinfo.getWxNickname());
                    } else if (!TextUtils.isEmpty(userinfo.getNickname())) {
                        nameView.setText(userinfo.getNickname());
                    } else if (!TextUtils.isEmpty(userinfo.getUsername())) {
                        nameView.setText(userinfo.getUsername());
                    }
                    if (!TextUtils.isEmpty(userinfo.getWxFaceUrl())) {
                        GlideManagers.with(this).load(userinfo.getWxFaceUrl()).into(headIcon);
                    } else if (!TextUtils.isEmpty(userinfo.getFaceUrl())) {
                        GlideManagers.with(this).load(userinfo.getFaceUrl()).into(headIcon);
                    }
                    break;
                case 3:
                    headIcon.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(userinfo.getQqNickname())) {
                        nameView.setText(userinfo.getQqNickname());
                    } else if (!TextUtils.isEmpty(userinfo.getNickname())) {
                        nameView.setText(userinfo.getNickname());
                    } else if (!TextUtils.isEmpty(userinfo.getUsername())) {
                        nameView.setText(userinfo.getUsername());
                    }
                    if (!TextUtils.isEmpty(userinfo.getQqFaceUrl())) {
                        GlideManagers.with(this).load(userinfo.getQqFaceUrl()).into(headIcon);
                    } else if (!TextUtils.isEmpty(userinfo.getFaceUrl())) {
                        GlideManagers.with(this).load(userinfo.getFaceUrl()).into(headIcon);
                    }
                    break;
                default:
                    headIcon.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(userinfo.getUsername())) {
                        nameView.setText(userinfo.getUsername());
                    } else if (!TextUtils.isEmpty(userinfo.getNickname())) {
                        nameView.setText(userinfo.getNickname());
                    }
                    if (!TextUtils.isEmpty(userinfo.getFaceUrl())) {
                        GlideManagers.with(this).load(userinfo.getFaceUrl()).into(headIcon);
                    }
                    break;
            }
            // Swaps the login button for the header; this mirrors showLoginButton.
            loginButton.setVisibility(View.INVISIBLE);
            headLayout.setVisibility(View.VISIBLE);

            // Queries VIP state by account id; the result is unboxed by the if.
            Boolean isVip = AppMarketManager.isVip(userinfo.getAccountId());
            if (isVip) {
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Event 1 is handled as a login and event 2 as a logout; any other value only clears the
     * cached invitation.
     */
    public void onEventMainThread(DKLoginEvent event) {
        // The invitation belongs to the user who fetched it.
        shareInfo = null;
        if (1 == event.getEvent()) {
            isLoggedIn = true;
            // showUserInfo runs next and sets headIcon again from getLoginFrom(), so with stored
            // user info that choice decides the final icon visibility.
            updateVipViews(true);
            showUserInfo();

            // Orders win over the comment row: with both flags set, this event opens only the
            // order screen and pendingComment stays true until the next login event.
            if (pendingVipOrders) {
                pendingVipOrders = false;
                startActivity(IntentFactory.createVipOrderIntent());
            } else if(pendingComment) {
                pendingComment = false;
                openVipMarket();
            }
        } else if (2 == event.getEvent()) {
            // Logout drops both pending actions so a later login does not replay them.
            isLoggedIn = false;
            pendingVipOrders = false;
            pendingComment = false;
            updateVipViews(false);
            showLoginButton();
        }
    }

    /**
     * Logged out, both the change-password row and the head icon are hidden. Logged in,
     * LOGIN_TYPE_ACCOUNT shows the row and hides the icon, and any other type does the opposite.
     */
    private void updateVipViews(boolean isLogin) {
        if (!isLogin) {
            changePassLayout.setVisibility(View.GONE);
            headIcon.setVisibility(View.GONE);
        } else {
            if (AppMarketManager.getLastLoginType() == MineConstants.LOGIN_TYPE_ACCOUNT) {
                changePassLayout.setVisibility(View.VISIBLE);
                headIcon.setVisibility(View.GONE);
            } else {
                changePassLayout.setVisibility(View.GONE);
                headIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * @param isTip whether the result is shown to the user
     */
    private void checkVersion(final boolean isTip) {
        // Both callbacks dismiss the shared progress dialog, even on the silent check that showed
        // none.
        VersionManager.getInstance().requestVersionUpdate(new JsonCallback<RspVersionUpdateBean>() {
            @Override
            public void onSuccess(int statusCode, RspVersionUpdateBean rspVersionUpdateBean) {
                DialogHelper.dismissProgressDialog();

                versionInfo = VersionManager.getInstance().getVersionInfo();
                // A null VersionInfo or any getLatest() other than 1 counts as up to date.
                if (null != versionInfo && 1 == versionInfo.getLatest()) {
                    newVersionView.setVisibility(View.VISIBLE);
                    if (isTip) {
                        // Stored so onDestroy can dismiss it.
                        updateDialog = VersionManager.getInstance().showUpgradeDialog(getActivity());
                    }
                } else {
                    newVersionView.setVisibility(View.GONE);
                    if (isTip) {
                        ToastUtils.showToast(getActivity(), "当前已是最新版本！");
                    }

                }
            }

            @Override
            public void onError(int httpCode, int statusCode, String msg) {
                DialogHelper.dismissProgressDialog();
                // An error hides the marker, and a user-started check gets the same up-to-date
                // toast as a successful check with no update.
                newVersionView.setVisibility(View.GONE);
                if (isTip) {
                    ToastUtils.showToast(getActivity(), "当前已是最新版本！");
                }
            }
        });
    }

    public void onEventMainThread(VAVipInfoEvent bean) {
        // Null events are dropped here; updateVipText repeats the check.
        if (null != bean) {
            updateVipText(bean);
        }
    }

    /**
     * Updates the VIP icon and description only while isActive. VIP state comes from
     * AppMarketManager for the current account, and the event supplies the dates and the trial
     * flag.
     */
    private void updateVipText(VAVipInfoEvent bean) {
        if (isActive) {
            if (null == bean) {
                return;
            }

            UserInfo userInfo = DKUserManager.getInstance().getUserInfo(context);
            Boolean isVip = AppMarketManager.isVip(userInfo.getAccountId());
            // 判断当前是否为VIP用户
            if (isVip) {
                // VIP用户
                vipIcon.setVisibility(View.VISIBLE);
                // An empty dateAt falls back to the text without an end date.
                if (!TextUtils.isEmpty(bean.dateAt)) {
                    descView.setText(this.getString(R.string.use_vip, bean.dateAt));
                } else {
                    descView.setText(this.getString(R.string.use_has_vip));
                }
                descView.setVisibility(View.VISIBLE);
            } else {
                // 非VIP用户
                if (bean.useTry) {
                    // 已使用了试用
                    vipIcon.setVisibility(View.GONE);
                    // The trial counts as running only when dateAt sorts after dateSys by
                    // String.compareTo. That order matches time order only when both strings use
                    // the same fixed-width format.
                    if (!TextUtils.isEmpty(bean.dateAt) && !TextUtils.isEmpty(bean.dateSys) && bean.dateAt.compareTo(bean.dateSys) > 0) {
                        // VIP还在使用期
                        descView.setText(getString(R.string.use_vip_try, bean.dateAt));
                    } else {
                        // 已过VIP使用期
                        descView.setText(getString(R.string.use_not_vip));
                    }
                    descView.setVisibility(View.VISIBLE);
                } else {
                    // 未使用过试用
                    vipIcon.setVisibility(View.GONE);
                    descView.setText(getString(R.string.use_not_vip));
                    descView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
