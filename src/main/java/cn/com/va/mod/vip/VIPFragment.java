/*
 * Shows VIP price options with the user's login and VIP state, and drives buying a plan and
 * claiming free time. onCreate stores the host Activity as context and registers with the event
 * bus; initViews wires the toolbar and buttons, draws the login header and requests prices, whose
 * success fills priceList and selects its first entry. Buy and toolbar actions first check the
 * user's status: a logged-in user proceeds at once, otherwise a pending flag is set and a login
 * request is posted, and the DKLoginEvent handler resumes the flagged action. Payment outcomes
 * return through the PayResultListener methods, and the isAttached checks stop the guarded
 * callbacks from touching views after onDestroy.
 */
package cn.com.va.mod.vip;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dinus.com.spinkit.SpinKitView;

import cn.com.dk.lib.even.EventBusManager;
import cn.com.dk.lib.glide.GlideManagers;
import cn.com.dk.module.DKUserManager;
import cn.com.dk.module.UserStatusListener;
import cn.com.dk.module.bean.DKLoginEvent;
import cn.com.dk.module.bean.UserInfo;
import cn.com.dk.module.pay.bean.common.ReqPayOrder;
import cn.com.dk.module.pay.model.common.PayResultCode;
import cn.com.dk.module.pay.model.common.PayResultListener;
import cn.com.dk.network.JsonCallback;
import cn.com.dk.tab.TabFragment;
import cn.com.dk.vapp.bean.VAMarketSubmitEvent;
import cn.com.dk.vapp.bean.VAReqLogin;
import cn.com.dk.vapp.bean.VAVipInfoEvent;
import cn.com.dk.view.DKGridView;
import cn.com.dk.widget.GeneralToolBar;
import cn.com.va.analytics.AnalyticsTracker;
import cn.com.va.analytics.EventNames;
import cn.com.va.mod.vip.bean.RspVipPriceBean;

import java.util.ArrayList;
import java.util.List;

import app.util.DialogHelper;
import app.util.FileLogger;
import app.util.ToastUtils;
import app.util.IntentFactory;
import app.util.PayPresenter;
import app.util.PayView;
import app.util.ErrorMessages;
import app.util.AppMarketManager;
import app.util.MarketCallback;
import app.util.AppApi;
import app.util.VipPriceAdapter;
import app.util.VipApi;

/**
 * Implements three interfaces: it receives payment outcomes, acts as the view for the PayPresenter
 * it creates, and receives price-item clicks from the adapter.
 */
public class VIPFragment extends TabFragment implements PayResultListener, PayView, VipPriceAdapter.OnItemClickListener {

    private Context context;
    private DKGridView priceGridView;
    /**
     * Price items shown in the grid; passed to the adapter once in initViews and refilled in place
     * by loadVipPrices, which then notifies the adapter through showPriceList.
     */
    private List<RspVipPriceBean.Item> priceList = new ArrayList<>();
    private VipPriceAdapter priceAdapter;
    private RelativeLayout hasLoginLayout; // 已经登录
    private TextView loginText;

    /**
     * 通用样式布局
     */
    private LinearLayout listLayout;  // VIP布局
    private SpinKitView progressView; // 进度布局
    private TextView errorView; // 失败布局

    private TextView nameView;
    private ImageView vipIcon;
    private TextView userDescView;
    private Button buyButton;
    private Button tryVipButton;

    private ImageView headIcon;
    /**
     * Formatted sale price of the current plan, set by selectPrice and sent as the value of each
     * payment analytics event; it stays null until a plan is first selected.
     */
    private String payMoneyText;

    /**
     * 是否已创建且尚未销毁
     */
    private boolean isAttached;
    /**
     * Index into priceList of the chosen plan; it starts at 0, changes only in selectPrice, and
     * payVip reads it to build the order.
     */
    private int selectedIndex;
    /**
     * Last login state reported by a status check or login event; refreshLoginView shows the
     * header only when this is true and user info exists.
     */
    private boolean isLoggedIn;
    /**
     * Created in initViews with this fragment as its view; payVip relies on it having been set.
     */
    private PayPresenter payHelper;

    /**
     * 登录成功后需要的后续动作
     * pendingVipJump 跳转VIP页面
     * pendingBuy     购买VIP
     * pendingTryVip  好评送VIP
     */
    private boolean pendingVipJump = false;
    private boolean pendingBuy = false;
    private boolean pendingTryVip = false;

    /**
     * 是否需要返回按钮。
     */
    private boolean needBack = false;

    @Override
    public boolean isShowToolBar() {
        return true;
    }

    @Override
    public String obtainToolBarTitle() {
        return "VIP会员特权";
    }

    @Override
    public boolean isEmbedProgressLayout() {
        return false;
    }

    @Override
    public int getContainerView() {
        return R.layout.fragment_vip_layout;
    }

    @Override
    public void initViews(View view) {
        GeneralToolBar mToolBar = obtainToolBar();
        // needBack is read only here, so setIsNeedBack must be called before the views are built
        // for a back button to appear.
        if (needBack) {
            mToolBar.setLeftBtn(R.mipmap.back_new, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            // Otherwise the left button gets -1 and no click listener, so tapping it does nothing.
            mToolBar.setLeftBtn(-1, null);
        }
        mToolBar.setRightBtn(-1, "好评送VIP", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both failure callbacks set pendingTryVip and post a login request, so the
                // DKLoginEvent handler runs checkVipAndOpen after login; an immediate success
                // clears the flag and runs it now.
                DKUserManager.getInstance().checkUserStatus(context, new UserStatusListener() {
                    @Override
                    public void onSyncStarted() {

                    }

                    @Override
                    public void onLoginSucceeded() {
                        isLoggedIn = true;
                        pendingTryVip = false;
                        checkVipAndOpen();
                    }

                    @Override
                    public void onLoginFailed() {
                        isLoggedIn = false;
                        pendingTryVip = true;
                        EventBusManager.getInstance().post(new VAReqLogin());
                    }

                    @Override
                    public void onSyncFailed() {
                        isLoggedIn = false;
                        pendingTryVip = true;
                        EventBusManager.getInstance().post(new VAReqLogin());
                    }


                });
            }
        });

        payHelper = new PayPresenter(this);

        listLayout = (LinearLayout) view.findViewById(R.id.vip_list_ly);
        progressView = (SpinKitView) view.findViewById(R.id.vip_progress_ly);
        errorView = (TextView) view.findViewById(R.id.vip_progress_error_view);
        // Tapping the error text retries: it switches back to the spinner and repeats the price
        // request.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadVipPrices();
            }
        });

        hasLoginLayout = (RelativeLayout) view.findViewById(R.id.mine_head_haslogin_ly);
        loginText = (TextView) view.findViewById(R.id.vip_login_txt);
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusManager.getInstance().post(new VAReqLogin());
            }
        });

        headIcon = (ImageView) view.findViewById(R.id.vip_head_icon);
        nameView = (TextView) view.findViewById(R.id.vip_name_view);

        vipIcon = (ImageView) view.findViewById(R.id.vip_icon);

        tryVipButton = (Button) view.findViewById(R.id.vip_get_tryvip_btn);
        tryVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This spinner is dismissed in both getTryVip callbacks.
                DialogHelper.showSharedSpinnerProgressDialog(context, false, "正在领取免费使用时长");
                getTryVip();
            }
        });

        userDescView = (TextView) view.findViewById(R.id.vip_user_dsrc_view);

        buyButton = (Button) view.findViewById(R.id.vip_buy_btn);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the toolbar action, but with pendingBuy, so a buy interrupted by
                // login resumes with payVip.
                DKUserManager.getInstance().checkUserStatus(context, new UserStatusListener() {
                    @Override
                    public void onSyncStarted() {

                    }

                    @Override
                    public void onLoginSucceeded() {
                        isLoggedIn = true;
                        pendingBuy = false;
                        payVip();
                    }

                    @Override
                    public void onLoginFailed() {
                        isLoggedIn = false;
                        pendingBuy = true;
                        EventBusManager.getInstance().post(new VAReqLogin());
                    }

                    @Override
                    public void onSyncFailed() {
                        isLoggedIn = false;
                        pendingBuy = true;
                        EventBusManager.getInstance().post(new VAReqLogin());
                    }

                });
            }
        });


        priceGridView = (DKGridView) view.findViewById(R.id.vip_list);
        priceAdapter = new VipPriceAdapter(getActivity(), priceList, this);
        priceGridView.setAdapter(priceAdapter);

        refreshUserInfo();

        // The header is drawn first; the price area stays on the spinner until loadVipPrices
        // answers with the list or the error view.
        showLoading();
        loadVipPrices(); // 请求VIP会员价格
    }

    /**
     * Tracks the call, then fetches the market configuration behind a spinner; success starts the
     * app-market intent.
     */
    private void checkVipAndOpen() {
        AnalyticsTracker.getInstance().trackEvent(EventNames.MARKET_VIP_CALL_VIP_EVENT);

        DialogHelper.showSharedSpinnerProgressDialog(context, false, "正在获取信息...");
        AppMarketManager.fetchMarketConfig(context, new MarketCallback() {

            @Override
            public void onError(int code, String msg) {
                // Both outcomes dismiss the spinner before doing anything else.
                DialogHelper.dismissProgressDialog();

                // An error code of -2 posts VAMarketSubmitEvent(true) instead of a toast; any
                // other code shows the returned message.
                if (-2 == code) {
                    EventBusManager.getInstance().post(new VAMarketSubmitEvent(true));
                } else {
                    ToastUtils.showToast(context, msg);
                }
            }

            @Override
            public void onResult(Object result) {
                DialogHelper.dismissProgressDialog();
                context.startActivity(IntentFactory.createAppMarketIntent());
            }
        });
    }


    /**
     * Builds a one-unit order for the plan at selectedIndex and starts payment, passing this
     * fragment, which implements PayResultListener, as the last argument.
     */
    private void payVip() {
        AnalyticsTracker.getInstance().trackMoneyEvent(EventNames.VIP_PAY_CALL_EVENT, payMoneyText);
        // Needs priceList to have an entry at selectedIndex, as loadVipPrices only shows the list
        // when it is non-empty.
        RspVipPriceBean.Item bean = priceList.get(selectedIndex);
        ReqPayOrder mPayOrdeReq = new ReqPayOrder();
        mPayOrdeReq.setWareId(bean.getId());
        mPayOrdeReq.setBuyCnt(1);

        mPayOrdeReq.setPaymentMethod(5);
        // The price is multiplied by 100 and cast to int, dropping any remaining fraction: a sale
        // price of 12.5 gives 1250.
        mPayOrdeReq.setCashPayValue((int) (bean.getSalePrice() * 100));

        // This dialog is dismissed by onError, onCancel or onSuccess.
        DialogHelper.showSharedProgressDialog(context, false, R.string.paying_tip);
        payHelper.wxPay(getActivity(), mPayOrdeReq, this);
    }


    // loading 状态
    private void showLoading() {
        // Each of the three state methods leaves exactly one of spinner, error text and list
        // visible.
        progressView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
    }

    // 数据正常
    private void showPriceList() {
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        // selectPrice(0) needs a non-empty list, which loadVipPrices checks before calling here;
        // it also sets the buy button text and payMoneyText for the default plan.
        selectPrice(0);
        priceAdapter.notifyDataSetChanged();
    }

    // 出错
    private void showError() {
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
    }

    /**
     * Must be called before initViews, the only place needBack is read.
     */
    public void setIsNeedBack(boolean needBack) {
        this.needBack = needBack;
    }

    /************************************ VIP基本数据******************************************************/
    private void refreshUserInfo() {
        // Every outcome updates isLoggedIn and redraws the header, so this is also how the screen
        // is refreshed after claiming free time.
        DKUserManager.getInstance().checkUserStatus(context, new UserStatusListener() {
            @Override
            public void onSyncStarted() {

            }

            @Override
            public void onSyncFailed() {
                isLoggedIn = false;
                refreshLoginView();
            }

            @Override
            public void onLoginSucceeded() {
                isLoggedIn = true;
                refreshLoginView();

                UserInfo userinfo = DKUserManager.getInstance().getUserInfo(context);
                // On success the user's VIP value, account id and received time are reported to
                // AppMarketManager.
                AppMarketManager.postVipInfo(context, userinfo.getVip(), userinfo.getAccountId(), userinfo.getReceivedTime());
            }

            @Override
            public void onLoginFailed() {
                isLoggedIn = false;
                refreshLoginView();
            }
        });
    }

    /**
     * Asks the server for free VIP time; a failure shows a toast chosen from the HTTP code, status
     * and message, and a success re-runs refreshUserInfo before confirming.
     */
    private void getTryVip() {
        AnalyticsTracker.getInstance().trackEvent(EventNames.TRY_VIP_CALL_EVENT);

        AppApi.receiveVipTime(context, new JsonCallback<Object>() {
            @Override
            public void onError(int httpCode, int status, String error) {
                DialogHelper.dismissProgressDialog();
                ErrorMessages.toastErrorForResponse(context, httpCode, status, error);
            }

            @Override
            public void onSuccess(int status, Object bean) {
                AnalyticsTracker.getInstance().trackEvent(EventNames.TRY_VIP_SUCCESS_EVENT);
                // 重新请求会员信息。
                refreshUserInfo();
                DialogHelper.dismissProgressDialog();
                ToastUtils.showToast(context, "免费试用时长领取成功！");
            }


        });
    }

    private void loadVipPrices() {
        // Any request error switches to the error view, from which the user can retry.
        VipApi.getVipPrices(context, new JsonCallback<RspVipPriceBean>() {
            @Override
            public void onError(int httpCode, int status, String error) {
                FileLogger.info("requestVipPriceList", "onFailure");
                showError();
            }

            @Override
            public void onSuccess(int status, RspVipPriceBean bean) {
                FileLogger.info("requestVipPriceList", "onSuccess1");

                // A null or empty list shows the error view, from which the user can reload.
                if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
                    FileLogger.info("requestVipPriceList", "onSuccess2");
                    // 默认是第一个。
                    bean.getList().get(0).setSel(true);

                    // The contents are replaced rather than appended, so a retry does not
                    // duplicate plans; the first item was flagged above to match the
                    // selectPrice(0) that showPriceList makes.
                    priceList.clear();
                    priceList.addAll(bean.getList());
                    showPriceList();
                } else {
                    showError();
                }
            }
        });
    }

    /****************************** 接收 VIP信息 start********************************/
    public void onEventMainThread(VAVipInfoEvent bean) {
        // Called by the event bus this fragment registers with in onCreate; a null event is
        // dropped here and again in updateVipInfo.
        if (bean != null) {
            updateVipInfo(bean);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(DKLoginEvent event) {
        // An event value of 1 is handled as a completed login and 2 as a logout; any other value
        // changes nothing.
        if (1 == event.getEvent()) {
            isLoggedIn = true;
            refreshLoginView();

            // Flags are checked in a fixed order and only the first set one runs, cleared before
            // it acts; with pendingBuy and pendingTryVip both true, payVip runs and pendingTryVip
            // stays set for the next login event.
            if (pendingVipJump) {
                pendingVipJump = false;
                startActivity(IntentFactory.createVipIntent());
            } else if (pendingBuy) {
                pendingBuy = false;
                payVip();
            } else if (pendingTryVip) {
                pendingTryVip = false;
                checkVipAndOpen();
            }

        } else if (2 == event.getEvent()) {
            // A logout drops every pending action so a later login does not resume one begun
            // before it.
            isLoggedIn = false;
            pendingVipJump = false;
            pendingBuy = false;
            pendingTryVip = false;
            refreshLoginView();
        }

    }

    /****************************** 接收 VIP信息 end********************************/

    /*************************************Android生命周期**************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host Activity is captured once here and used by the click handlers and network
        // callbacks.
        context = getActivity();
        isAttached = true;
        // Paired with the unregister in onDestroy; between them the fragment receives
        // VAVipInfoEvent and DKLoginEvent.
        EventBusManager.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With isAttached false, the guarded UI methods and payment callbacks return early when a
        // late response arrives.
        isAttached = false;
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes any spinner left by an unfinished request once the fragment stops.
        DialogHelper.dismissProgressDialog();
    }
    /*************************************Android生命周期**************************************************/


    // 监听VIP选择
    @Override
    public void onItemClick(int position) {
        // The adapter reports the tapped position, which becomes the plan payVip charges.
        selectPrice(position);
    }

    private void selectPrice(int position) {
        // Returns early after onDestroy, since getString needs the fragment attached.
        if (!isAttached) {
            return;
        }
        // The button text and payMoneyText both format the chosen item's sale price.
        selectedIndex = position;
        RspVipPriceBean.Item bean = priceList.get(position);

        // 更新文案。
        buyButton.setText(getString(R.string.vip_buy_btn_tip, bean.getSalePrice()));


        payMoneyText = getString(R.string.vip_buy_money, bean.getSalePrice());
    }

    private void updateVipInfo(VAVipInfoEvent bean) {

        if (!isAttached || bean == null) {
            return;
        }

        // VIP status comes from AppMarketManager keyed by the stored account id, not from the
        // event; the event supplies only the dates and whether the trial was used.
        UserInfo userInfo = DKUserManager.getInstance().getUserInfo(context);
        // 以accountID 为key
        Boolean mIsVip = AppMarketManager.isVip(userInfo.getAccountId());
        if (mIsVip) {
            vipIcon.setVisibility(View.VISIBLE);
            // A non-empty dateAt is shown in the VIP text; otherwise a generic VIP line is used.
            if (!TextUtils.isEmpty(bean.dateAt)) {
                userDescView.setText(getString(R.string.use_vip, bean.dateAt));
            } else {
                userDescView.setText(getString(R.string.use_has_vip));
            }

            // VIP信息。
            userDescView.setVisibility(View.VISIBLE);
            tryVipButton.setVisibility(View.GONE);
        } else if (bean.useTry) {
            // 用过试用了。
            vipIcon.setVisibility(View.GONE);

            // dateAt and dateSys are compared as strings, character by character; the trial end is
            // shown only when both are non-empty and dateAt sorts after dateSys, otherwise the
            // user is shown as non-VIP.
            if (!TextUtils.isEmpty(bean.dateAt) && !TextUtils.isEmpty(bean.dateSys) && bean.dateAt.compareTo(bean.dateSys) > 0) {
                userDescView.setText(getString(R.string.use_vip_try, bean.dateAt));
            } else {
                userDescView.setText(getString(R.string.use_not_vip));
            }

            // VIP信息。
            userDescView.setVisibility(View.VISIBLE);

            tryVipButton.setVisibility(View.GONE);
        } else {
            vipIcon.setVisibility(View.GONE);
            // Only a non-VIP user who has not used the trial sees the trial button.
            userDescView.setText(getString(R.string.use_not_vip));
            userDescView.setVisibility(View.VISIBLE);
            // 显示领取试用按钮。
            tryVipButton.setVisibility(View.VISIBLE);
            // The label carries the number of days from getVipGiveDays.
            tryVipButton.setText(context.getString(R.string.vip_get_tryvip_date, AppMarketManager.getVipGiveDays()));
        }
    }


    private void refreshLoginView() {
        if (!isAttached) {
            return;
        }

        // 按登录平台显示昵称和头像
        UserInfo userinfo = DKUserManager.getInstance().getUserInfo(context);
        // The logged-out layout hides the header and every VIP row and shows the login prompt; it
        // also applies when no user info exists even if isLoggedIn is true.
        if (userinfo == null || !isLoggedIn) {
            hasLoginLayout.setVisibility(View.GONE);
            loginText.setVisibility(View.VISIBLE);
            vipIcon.setVisibility(View.GONE);
            userDescView.setVisibility(View.GONE);
            tryVipButton.setVisibility(View.GONE);
        } else {

            hasLoginLayout.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.GONE);
            // The login source picks which name and avatar fields are tried, each chain taking the
            // first non-empty value; if all are empty, nameView keeps its previous text and no
            // image is loaded.
            switch (userinfo.getLoginFrom()) {
                case 1:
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
                // Prefers the Wx-prefixed nickname and face, then the generic nickname and face,
                // then the username.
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
                // Same fallback chain as case 2, but starting from the Qq-prefixed fields.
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
                // Any other source tries username before nickname, the reverse of case 1.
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
        }
    }

    /*
     * 处理支付结果 start
     */
    @Override
    public void onError(PayResultCode resc, int httpStatus, String msg) {
        // Ignored after onDestroy so no toast or dialog call reaches a destroyed screen.
        if (!isAttached) {
            return;
        }
        // Each payment outcome clears pendingBuy and pendingVipJump so the next login event does
        // not repeat a purchase; pendingTryVip is left unchanged.
        this.pendingBuy = false;
        this.pendingVipJump = false;
        AnalyticsTracker.getInstance().trackMoneyEvent(EventNames.VIP_PAY_ERROR_EVENT, payMoneyText);
        DialogHelper.dismissProgressDialog();
        // When httpStatus equals the index of eSTATE_PAY_ERR_CNT, the count-error tip is shown
        // whatever resc is; any other status shows the tip for resc.
        if (PayResultCode.eSTATE_PAY_ERR_CNT.getIndex(PayResultCode.eSTATE_PAY_ERR_CNT) == httpStatus) {
            // 支付数量错误提示
            PayResultCode.showTip(context, PayResultCode.eSTATE_PAY_ERR_CNT);
        } else {
            PayResultCode.showTip(context, resc);
        }
    }

    /**
     * Intermediate status reports are ignored; only error, cancel and success change the screen.
     */
    @Override
    public void onStatus(PayResultCode errno) {

    }

    @Override
    public void onCancel() {
        if (!isAttached) {
            return;
        }
        // Cancelling clears the same flags as an error, then tracks it, closes the spinner and
        // confirms with a toast.
        this.pendingBuy = false;
        this.pendingVipJump = false;
        AnalyticsTracker.getInstance().trackMoneyEvent(EventNames.VIP_PAY_CANCEL_EVENT, payMoneyText);
        // 取消支付
        DialogHelper.dismissProgressDialog();
        ToastUtils.showToast(context, "您已主动取消支付");
    }

    /**
     * Success clears the spinner and confirms with a toast, then asks the user manager to sync the
     * account status.
     */
    @Override
    public void onSuccess(Object bean) {
        // 支付成功
        if (!isAttached) {
            return;
        }
        this.pendingBuy = false;
        this.pendingVipJump = false;
        AnalyticsTracker.getInstance().trackMoneyEvent(EventNames.VIP_PAY_SUCCESS_EVENT, payMoneyText);
        DialogHelper.dismissProgressDialog();
        ToastUtils.showToast(context, "支付成功");

        // 刷新数据
        DKUserManager.getInstance().syncUserStatus(context, new UserStatusListener() {
            // The sync listener's callbacks are all empty, so nothing on this screen is redrawn
            // from here.
            @Override
            public void onSyncStarted() {

            }

            @Override
            public void onSyncFailed() {

            }

            @Override
            public void onLoginSucceeded() {

            }

            @Override
            public void onLoginFailed() {

            }

        });
    }

    /*
     * 处理支付结果 end
     */

}
