/*
 * Shows the home grid of apps and passes user actions on it to a home presenter. initViews builds
 * the adapter over mList, shows a progress state and starts the presenter. The presenter's
 * callbacks (loadFinish, addAppToLauncher, removeAppToLauncher, refreshLauncherItem, loadError)
 * then fill and change the grid, but only while mActive is set. A tap launches an app at once or,
 * for an item with a positive user id, only after a login and VIP check; that check can finish
 * later through the login callback or a VAVipInfoEvent, and mLaunchAppData with mIsLaunchApp
 * carries the pending launch between them. Long taps and the toolbar button open popup menus whose
 * actions often pass through confirm dialogs, login checks or VIP checks first, and renamed labels
 * live in a database table keyed by package name plus user id.
 */
package kl.dk.com.cn.skaimodule;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import cn.com.dk.lib.even.EventBusManager;
import cn.com.dk.module.DKUserManager;
import cn.com.dk.module.UserStatusListener;
import cn.com.dk.module.bean.DKLoginEvent;
import cn.com.dk.module.bean.UserInfo;
import cn.com.dk.sapp.db.NxfsVaDBManager;
import cn.com.dk.sapp.db.gen.bean.TabNxfsVa;
import cn.com.dk.sapp.db.gen.dao.TabNxfsVaDao;
import cn.com.dk.tab.TabFragment;
import cn.com.dk.vapp.bean.VAReqLogin;
import cn.com.dk.vapp.bean.VAVipInfoEvent;
import cn.com.dk.widget.GeneralToolBar;
import cn.com.dk.widget.ProgressLayout;
import cn.com.va.analytics.AnalyticsTracker;

import com.elrozo.virtual.c_2;
import com.shehabic.droppy.DroppyClickCallbackInterface;
import com.shehabic.droppy.DroppyMenuItem;
import com.shehabic.droppy.DroppyMenuPopup;

import app.util.AppMarketManager;
import app.util.CommonDialog;
import app.util.DialogHelper;
import app.util.DisguiseSettings;
import app.util.DroppyMenuStyle;
import util.ErrorLogger;
import app.util.FileLogger;
import app.util.HomeAdapter;
import app.util.IntentFactory;
import app.util.LogTag;
import app.util.PermissionUtils;
import app.util.SpeedOptimizer;
import app.util.ToastUtils;

import io.virtualapp.home.HomeNavigator;
import io.virtualapp.home.HomePresenterImpl;
import io.virtualapp.home.models.AddAppButton;
import io.virtualapp.home.models.AppData;
import io.virtualapp.home.models.EmptyAppData;

import java.util.ArrayList;
import java.util.List;

import kl.dk.com.cn.skaimodule.activity.LocationSettingsActivity;
import kl.dk.com.cn.skaimodule.activity.MockDeviceActivity;
import kl.dk.com.cn.skaimodule.activity.SKAppListActivity;
import kl.dk.com.cn.skaimodule.activity.SKCreateSourtcutGuideActivity;
import kl.dk.com.cn.skaimodule.activity.SKNtfSettingActivity;
import kl.dk.com.cn.skaimodule.virtual.bean.eventbus.VAAddAppEvent;
import kl.dk.com.cn.skaimodule.virtual.bean.eventbus.VADelAppEvent;
import kl.dk.com.cn.skaimodule.virtual.bean.eventbus.VAMsgNtfEvent;
import kl.dk.com.cn.skaimodule.virtual.bean.eventbus.VASettinLocEvent;

/**
 * Home grid of cloned apps. View callbacks from the presenter and event-bus deliveries act only
 * while mActive is true, which holds from onCreate until onDestroy.
 */
public class SKaiFragment extends TabFragment implements HomeNavigator.HomeView, HomeAdapter.OnItemClickListener, HomeAdapter.OnItemLongClickListener {

    /**
     * Set from getActivity() in onCreate and used for dialogs, toasts, user lookups and popup
     * menus; it stays null until onCreate has run.
     */
    private Context mContext;
    /**
     * Built in initViews. The message-count and location event handlers check it for null, because
     * the fragment registers for events in onCreate and an event can arrive before initViews has
     * built the adapter.
     */
    private HomeAdapter mAdapter;
    /**
     * Set in onCreate and cleared in onDestroy. Beyond the presenter callbacks, the delayed
     * speed-up step also reads it, so that step does nothing once the fragment is destroyed.
     */
    private boolean mActive;
    private GridView mGridView;
    /**
     * Data behind the grid: the loaded apps in order, followed by one AddAppButton that loadFinish
     * appends. Tap handlers, long-tap handlers and the delete event all index into it by grid
     * position.
     */
    private List<AppData> mList = new ArrayList<>();
    private ProgressLayout mProgressLayout;
    /**
     * Assigned only in setPresenter. Every presenter call in this fragment, starting with init and
     * start in initViews, relies on it having been set.
     */
    private HomeNavigator.HomePresenter mPresenter;
    /**
     * True from a tap on an item with a positive user id until the login callback or a
     * VAVipInfoEvent settles it. A failed login leaves it true, so a later VIP event can still
     * finish that launch.
     */
    private boolean mIsLaunchApp;
    /**
     * True while the location settings screen is waiting on a login. onLoginSucceeded or a
     * DKLoginEvent either opens the screen or drops the request; initViews resets it to false.
     */
    private boolean mPendingLocationSettings = false;

    @Override
    public boolean isShowToolBar() {
        return true;
    }

    @Override
    public String obtainToolBarTitle() {
        return "多开应用";
    }

    @Override
    public boolean isEmbedProgressLayout() {
        return false;
    }

    @Override
    public int getContainerView() {
        return R.layout.fragment_skai_layout;
    }

    @Override
    public void initViews(View containerView) {
        GeneralToolBar toolBar = obtainToolBar();
        toolBar.setLeftBtn(-1, null);
        mPendingLocationSettings = false;
        DKUserManager userManager = DKUserManager.getInstance();
        userManager.getUserInfo(getActivity());
        toolBar.setRightBtn(R.drawable.va_app_icon_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTitleBarMenu(v);
            }
        });
        mProgressLayout = (ProgressLayout) containerView.findViewById(R.id.sk_home_progress);

        // This fragment is passed as both the click and the long-click listener, so taps arrive in
        // onItemClick and long taps arrive in onItemLongClick.
        mAdapter = new HomeAdapter(mContext, this, this, mList);
        mGridView = (GridView) containerView.findViewById(R.id.sk_home_gradview);
        mGridView.setAdapter(mAdapter);
        // The grid stays hidden behind the progress view until loadFinish calls showContent or
        // loadError calls showEmbedError.
        showEmbedProgress();

        // The presenter is built around this view and started. The next two calls go through
        // mPresenter, which only setPresenter assigns, so it must already hold a presenter at this
        // point.
        HomePresenterImpl presenter = new HomePresenterImpl(this);
        presenter.start();
        mPresenter.init();
        mPresenter.start();
    }

    /**
     * Each of the three state helpers leaves exactly one of the progress view and the grid
     * visible, and the grid is made INVISIBLE rather than GONE.
     */
    private void showEmbedProgress() {
        mProgressLayout.showEmbedProgress("正在读取数据...");
        mProgressLayout.setVisibility(View.VISIBLE);
        mGridView.setVisibility(View.INVISIBLE);
    }

    private void showEmbedError() {
        mProgressLayout.showEmbedError("加载错误");
        mProgressLayout.setVisibility(View.VISIBLE);
        mGridView.setVisibility(View.INVISIBLE);
    }

    private void showContent() {
        mProgressLayout.showContent();
        mProgressLayout.setVisibility(View.INVISIBLE);
        mGridView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPermissionDialog() {
        // The intent is created before the dialog is built. Because the dialog cannot be
        // cancelled, GO is its only way out, and a failure in startActivity is logged instead of
        // thrown.
        Intent intent = IntentFactory.createPermissionIntent(getActivity());
        new AlertDialog.Builder(mContext)
                .setTitle("Notice")
                .setMessage("You must to grant permission to allowed launch 64bit Engine.")
                .setCancelable(false)
                .setNegativeButton("GO", (dialog, which) -> {
                    try {
                        startActivity(intent);
                    } catch (Throwable e) {
                        ErrorLogger.log(e);
                    }
                })
                .show();
    }

    @Override
    public void showBottomAction() {

    }

    @Override
    public void hideBottomAction() {

    }

    @Override
    public void addAppToLauncher(AppData model) {
        // Presenter callbacks can arrive after onDestroy; this guard skips them in that case.
        if (mActive) {

            FileLogger.info(LogTag.TAG, "SKaiFragment -> addAppToLauncher name:" +
                    (model == null ? "" : model.getName()));

            // Stays false when the adapter holds no EmptyAppData, and in that case the new app is
            // appended instead.
            boolean anyAdded = false;
            List<AppData> dataList = mAdapter.getItems();

            // replace the first placeholder item, if any
            for (int i = 0; i < dataList.size(); i++) {
                AppData data = dataList.get(i);
                if (data instanceof EmptyAppData) {
                    mAdapter.setItem(i, model);
                    anyAdded = true;
                    break;
                }
            }

            // Only the append path fetches msgCount for the model. After appending, the grid
            // scrolls to the last position, getCount() - 1; for example, six items give position
            // 5.
            if (!anyAdded) {
                model.msgCount = com.elrozo.ntf.a.a().c(model.getPackageName(), model.getUserId());
                mAdapter.addItem(model);
                mGridView.smoothScrollToPosition(mAdapter.getCount() - 1);
            }
        }
    }

    @Override
    public void removeAppToLauncher(AppData model) {
        if (mActive) {

            FileLogger.info(LogTag.TAG, "SKaiFragment -> removeAppToLauncher name:" +
                    (model == null ? "" : model.getName()));

            // Called with the same package name and user id pair that setAllMsgCnt reads with, and
            // this happens before the item leaves the adapter.
            com.elrozo.ntf.a.a().d(model.getPackageName(), model.getUserId());
            mAdapter.removeItem(model);
        }
    }

    @Override
    public void refreshLauncherItem(AppData model) {
        if (mActive) {

            // Unlike the other callbacks, this log line reads model fields directly, so it expects
            // a non-null model.
            FileLogger.info(LogTag.TAG, "SKaiFragment -> refreshLauncherItem name: " +
                    model.getName() + " /path:" + model.path + " " +
                    "/notCopyApk:" + model.notCopyApk + " /pagName:" + model.getPackageName() + " " +
                    "/userId:" + model.getUserId());


            // The adapter decides which existing entry matches the model and redraws it; mList is
            // not touched here.
            mAdapter.refreshItem(model);
        }
    }

    @Override
    public void setPresenter(HomeNavigator.HomePresenter presenter) {

        FileLogger.info(LogTag.TAG, "SKaiFragment -> setPresenter");
        // This is the only place mPresenter is set, so it has to happen before initViews calls
        // init and start.
        mPresenter = presenter;
    }

    @Override
    public void loadFinish(List<AppData> appModels) {

        if (mActive) {

            // A null list is logged as size 0 and treated like an empty one below.
            FileLogger.info(LogTag.TAG, "SKaiFragment -> loadFinish size: " + ((appModels == null) ? 0 : appModels.size()));

            // clear old data
            mList.clear();


            // A null or empty result leaves only the add button in the list. For example, three
            // apps give four items, with the button at index 3.
            if (appModels != null && appModels.size() != 0) {
                // Counts are filled in on the models before they join mList, so the first redraw
                // already shows them.
                setAllMsgCnt(appModels);
                mList.addAll(appModels);
            }

            // add the 'add' button
            mList.add(new AddAppButton(mContext));
            // refresh UI
            mAdapter.notifyDataSetChanged();

            // show content list
            showContent();
        }
    }

    @Override
    public void showLoading() {

        FileLogger.info(LogTag.TAG, "SKaiFragment -> showLoading");
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void loadError(Throwable err) {

        if (mActive) {

            // err.toString() is logged, so a null err would throw here, inside the guard.
            FileLogger.info(LogTag.TAG, "SKaiFragment -> loadError info : " + err.toString());

            // The grid stays hidden; neither this method nor any other in this fragment moves from
            // the error view back to the content view except loadFinish.
            showEmbedError();
        }
    }

    @Override
    public void showGuide() {

        FileLogger.info(LogTag.TAG, "SKaiFragment -> showGuide");
    }


    @Override
    public void askInstallGms() {

        if (mActive) {

            FileLogger.info(LogTag.TAG, "SKaiFragment -> askInstallGms");

            // installGms is called only when c_2.b() returns true and c_2.c() returns false, and
            // only while the fragment is active.
            if (c_2.b() && !c_2.c()) {
                mPresenter.installGms();
            }
        }
    }

    /*********下面是事件订阅源***************/

    public void onEventMainThread(VAAddAppEvent event) {
        // Events without a bean are ignored. Otherwise the presenter is asked to add the app, and
        // the grid itself is not changed in this handler.
        if (event != null && event.bean != null) {
            mPresenter.addApp(event.bean);

            DKUserManager manager = DKUserManager.getInstance();
            UserInfo user = manager.getUserInfo(mContext);
            user.getAccountId();
        }
    }

    public void onEventMainThread(VADelAppEvent event) {
        if (event != null) {
            // mIndex is the grid position that the delete menu item posted, so it must still point
            // at the same mList entry when the event arrives. The add button's position is never
            // posted, because onItemLongClick returns early for it.
            mPresenter.deleteApp(mList.get(event.mIndex));
        }
    }

    public void onEventMainThread(VAMsgNtfEvent event) {

        FileLogger.info(LogTag.TAG, "refreshMsgCnt onEventMainThread: key=" + event.key + " cnt:" + event.cnt);

        // The adapter can still be null here, because events are delivered from onCreate onward
        // and the adapter is only built in initViews.
        if (event != null && mAdapter != null) {
            mAdapter.updateMsgCount(event.key, event.cnt);
        }
    }

    public void onEventMainThread(VASettinLocEvent event) {
        if (event != null && mAdapter != null) {
            // This only redraws the grid; no entry in mList is changed.
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(VAVipInfoEvent event) {
        if (event != null) {
            // Finishes a launch left pending by onItemClick once VIP info arrives. Either way the
            // pending launch is then done, so a later VIP event does not launch it again.
            if (mIsLaunchApp) {
                DKUserManager userManager = DKUserManager.getInstance();
                // Either a full VIP or a trial VIP passes, and the same two checks are used for
                // every VIP-gated action in this fragment.
                int id = userManager.getUserInfo(mContext).getAccountId();
                if (AppMarketManager.isVip(id) || AppMarketManager.isVipTry(id)) {
                    // Launches what onItemClick last stored in mLaunchAppData.
                    mIsLaunchApp = false;
                    launchApp();
                } else {
                    ToastUtils.showToast(mContext, "非VIP会员不能使用第二个分身应用");
                    mIsLaunchApp = false;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActive = true;
        mContext = getActivity();
        // Registering here and unregistering in onDestroy means event handlers can run before the
        // view exists and after it has been torn down, up until onDestroy.
        EventBusManager.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before unregistering. Any presenter callback or delayed runnable that runs after
        // this point sees false and does nothing.
        mActive = false;
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        FileLogger.info(LogTag.TAG, "SKaiFragment -> onResume ");
    }

    @Override
    public void onPause() {
        super.onPause();

        FileLogger.info(LogTag.TAG, "SKaiFragment -> onPause ");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Closes the shared progress dialog, such as the speed-up one, when the screen stops, so
        // it does not stay on top of the next screen.
        DialogHelper.dismissProgressDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemClick(int index) {

        // index is a position in mList; the last position holds the add button.
        AppData data = mList.get(index);

        // Taps on items that are still loading are ignored.
        if (data.isLoading()) {
            return;
        }

        if (data instanceof AddAppButton) {
            onAddAppButtonClick();
            return;
        }

        // Stored in a field because launchApp may run later, from the login callback or from
        // VAVipInfoEvent. Only a clone replaces a pending launch target.
        mLaunchAppData = data;

        // A user id of 0 or below launches at once, with no login or VIP check. An item with user
        // id 1, for example, takes the login path below.
        if (mLaunchAppData.getUserId() <= 0) {
            launchApp();
            return;
        }

        // additional user spaces require a logged-in VIP account
        mIsLaunchApp = true;
        DKUserManager userManager = DKUserManager.getInstance();
        // The listener reports the outcome later. Until one of its methods sets it back,
        // mIsLaunchApp stays true.
        userManager.checkUserStatus(mContext, new UserStatusListener() {
            @Override
            public void onLoginFailed() {

                // In legacy mode the login type screen is opened; otherwise a VAReqLogin is posted
                // for some other part of the app to handle. mIsLaunchApp stays true either way, so
                // a later VAVipInfoEvent can complete the launch.
                if (AppMarketManager.isLegacyMode()) {
                    startActivity(IntentFactory.createLoginTypeIntent());
                    return;
                }

                VAReqLogin reqLogin = new VAReqLogin();
                EventBusManager.getInstance().post(reqLogin);
            }

            @Override
            public void onLoginSucceeded() {

                // Cleared before the VIP check so that a VAVipInfoEvent arriving afterwards does
                // not launch the same app a second time.
                mIsLaunchApp = false;
                DKUserManager userManager = DKUserManager.getInstance();
                int id = userManager.getUserInfo(mContext).getAccountId();
                if (AppMarketManager.isVip(id) || AppMarketManager.isVipTry(id)) {
                    launchApp();
                } else {
                    ToastUtils.showToast(mContext, "非VIP会员不能使用第二个分身应用");
                }
            }

            @Override
            public void onSyncStarted() {
            }

            @Override
            public void onSyncFailed() {

                // Handles a failed sync exactly like a failed login: it asks for login and leaves
                // the pending launch in place.
                if (AppMarketManager.isLegacyMode()) {
                    startActivity(IntentFactory.createLoginTypeIntent());
                    return;
                }

                VAReqLogin reqLogin = new VAReqLogin();
                EventBusManager.getInstance().post(reqLogin);
            }
        });
    }

    /**
     * The target of the next launchApp call. It is overwritten by every tap that gets past the
     * loading and add-button checks, including taps that launch at once.
     */
    private AppData mLaunchAppData;

    /**
     * Expects mLaunchAppData to be set. It resets the item's unread count and then hands the item
     * to the presenter to start.
     */
    private void launchApp() {
        DisguiseSettings.setUserPresent(getActivity(), false);
        com.elrozo.ntf.a.a().b(mLaunchAppData.getPackageName(), mLaunchAppData.getUserId());
        // The adapter key here is the user id followed by the package name; for example, user 2
        // and com.example.app give 2com.example.app. That entry's count is set to 0 before the
        // launch.
        mAdapter.updateMsgCount(String.valueOf(mLaunchAppData.getUserId()) + mLaunchAppData.getPackageName(), 0);
        mPresenter.launchApp(mLaunchAppData);
    }

    @Override
    public void onItemLongClick(int position, View mainView) {
        // The add button opens no menu. Every other entry gets the popup, anchored to the view
        // that was pressed.
        final AppData bean = mList.get(position);
        if (bean instanceof AddAppButton) {
            return;
        }
        showDroppyMenu(bean, position, mainView);
    }

    /****************
     * Add按钮的点击
     ***********/
    private void onAddAppButtonClick() {
        Intent intent = new Intent(getActivity(), SKAppListActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Sets msgCount in place on each model, using its package name and user id. An empty list
     * changes nothing.
     */
    private void setAllMsgCnt(List<AppData> appModels) {

        for (AppData bean : appModels) {
            bean.msgCount = com.elrozo.ntf.a.a().c(bean.getPackageName(), bean.getUserId());
        }
    }

    /*********droppymenu****/

    private void showDroppyMenu(final AppData bean, final int index, View mainView) {

        // The first item's label is chosen from notCopyApk as it stands when the menu is built;
        // the click handler then flips the flag.
        String installModeText = bean.notCopyApk ? getString(R.string.va_item_cznc) : getString(R.string.va_item_cznc_cancel);

        // 弹出菜单列表
        DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(mContext, mainView);
        droppyBuilder.addMenuItem(new DroppyMenuItem(installModeText)).addSeparator()
                .addMenuItem(new DroppyMenuItem(getString(R.string.va_item_rename))).addSeparator()
                .addMenuItem(new DroppyMenuItem(getString(R.string.va_item_del))).addSeparator()
                .addMenuItem(new DroppyMenuItem(getString(R.string.va_item_clean_data))).addSeparator()
                .addMenuItem(new DroppyMenuItem(getString(R.string.va_item_shortcut))).setOnDismissCallback(new DroppyMenuPopup.OnDismissCallback() {
            @Override
            public void call() {
            }
        }).setOnClick(new DroppyClickCallbackInterface() {
            @Override
            public void call(View v, int id) {
                switch (id) {
                    case 0: {
                        // The flag is flipped before the dialog shows, so the branch below picks
                        // the text for the mode being switched to. Only the confirm button calls
                        // the presenter; the cancel button flips the flag back.
                        bean.notCopyApk = !bean.notCopyApk;

                        if (bean.notCopyApk) {
                            DialogHelper.showConfirmDialog(mContext,
                                    "温馨提示", "切换为非常驻模式，分身应用启动速度较快。但原手机系统桌面的应用删除后，分身应用也会消失。请慎重！"
                                    , "暂不切换", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            bean.notCopyApk = !bean.notCopyApk;

                                        }
                                    }, "确定切换", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mPresenter.switchInstallMode(bean);
                                        }
                                    }).show();
                        } else {
                            DialogHelper.showConfirmDialog(mContext, "温馨提示", "切换为常驻模式，原手机系统" +
                                    "桌面的应用删除后，分身应用不会消失。但分身应用启动速度稍慢。", "知道了"
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            bean.notCopyApk = !bean.notCopyApk;

                                        }
                                    }, "确定切换", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mPresenter.switchInstallMode(bean);

                                        }
                                    }).show();
                        }
                        break;
                    }

                    case 1: {
                        String orgname = bean.getName();

                        // The rename key is the package name followed by the user id; for example,
                        // com.example.app and 2 give com.example.app2. A stored row overrides the
                        // app's own name in the prompt.
                        String key = bean.getPackageName() + bean.getUserId();
                        List<TabNxfsVa> rsts = NxfsVaDBManager.getInstance().search(TabNxfsVaDao.Properties.Key.eq(key));
                        if (rsts != null && rsts.size() != 0) {
                            orgname = rsts.get(0).getAppName();
                        }

                        DialogHelper.showInputDialog(mContext, "重命名", "原名：" + orgname,
                                "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }, "确定", new CommonDialog.InputDialogBuilder.OnInputClickListener() {
                                    @Override
                                    public boolean onInputClick(DialogInterface dialog, EditText input, CharSequence text) {
                                        String newName = input.getText().toString();
                                        if (TextUtils.isEmpty(newName)) {
                                            ToastUtils.showToast(mContext, "请输入内容");
                                        } else {
                                            // The row carries only the key and the new name. After
                                            // the database update, notifyDataSetChanged redraws
                                            // the grid, and analytics receives both the old and
                                            // the new name.
                                            TabNxfsVa dbBean = new TabNxfsVa();
                                            dbBean.setKey(key);
                                            dbBean.setAppName(newName);
                                            NxfsVaDBManager.getInstance().update(dbBean);
                                            mAdapter.notifyDataSetChanged();

                                            AnalyticsTracker.getInstance().trackRename(bean
                                                    .getName(), newName);

                                        }

                                        // An empty name keeps the dialog open for input.
                                        return !TextUtils.isEmpty(newName);
                                    }
                                }).show();
                        break;
                    }

                    case 2: {
                        // Confirming posts a VADelAppEvent with this grid position. The subscriber
                        // above turns that position back into an mList entry and asks the
                        // presenter to delete it.
                        DialogHelper.showConfirmDialog(mContext, "温馨提示", "应用卸载本地储存的数据将删除且无法恢复,请慎重。", "确认卸载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EventBusManager.getInstance().post(new VADelAppEvent(index));
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                        break;
                    }

                    case 3: {
                        DialogHelper.showConfirmDialog(mContext, "温馨提示", "清除缓存应用需重新登陆且数据将删除,请慎重。", "确认清除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The boolean result only chooses which of the two toast texts is
                                // shown.
                                boolean success = com.elrozo.virtual.client.core.e.b().e(bean.getPackageName(), bean.getUserId());

                                String notice = "清理失败";
                                if (success) {
                                    notice = "缓存已清理";
                                }
                                ToastUtils.showToast(mContext, notice);
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                        break;
                    }

                    case 4: {

                        // 检查当前用户是否是VIP会员
                        DKUserManager userManager = DKUserManager.getInstance();
                        UserInfo userInfo = userManager.getUserInfo(mContext);
                        // Creating a shortcut requires a full VIP or a trial VIP. The first dialog
                        // button opens a guide screen, and only the second one calls
                        // createShortcut.
                        if (AppMarketManager.isVip(userInfo.getAccountId()) ||
                                AppMarketManager.isVipTry(userInfo.getAccountId())) {

                            String sourceName = AppMarketManager.getAppName();
                            // 提醒
                            DialogHelper.showConfirmDialog(mContext, "温馨提示",
                                    Html.fromHtml(getString(R.string.va_create_shortcut_tip, sourceName)),
                                    "去了解怎么开启", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            Intent intent = new Intent(getActivity(), SKCreateSourtcutGuideActivity.class);
                                            mContext.startActivity(intent);
                                        }
                                    }, "我发誓已开启", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //创建快捷方式
                                            createShortcut(bean.getUserId(), bean.getName(), bean.getPackageName());

                                        }
                                    }).show();
                        } else {
                            ToastUtils.showToast(mContext, "此功能只对VIP会员开放。");
                        }

                        break;
                    }
                }
            }
        }).setPopupAnimation(new DroppyMenuStyle()).triggerOnAnchorClick(false);
        DroppyMenuPopup droppyMenu = droppyBuilder.build();
        droppyMenu.setOffsetY(50);
        droppyMenu.show();
    }

    /**
     * Asks for the launcher shortcut permission. If it is granted, the method reads the stored
     * name under the package-plus-user-id key, reports both names to analytics, and asks the
     * presenter to create the shortcut; if it is denied, a toast is shown instead.
     */
    private void createShortcut(int userId, String appName, String packageName) {
        //判断权限
        PermissionUtils.requestPermissions(getActivity(), new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(String permission, boolean isSec) {
                if (isSec) {
                    String orgname = appName;
                    String key = packageName + userId;
                    // Uses the same key format as rename, so a renamed app is tracked under its
                    // stored name, while appName keeps the name shown on the item.
                    List<TabNxfsVa> rsts = NxfsVaDBManager.getInstance().search(TabNxfsVaDao.Properties.Key.eq(key));
                    if (rsts != null && rsts.size() != 0) {
                        orgname = rsts.get(0).getAppName();
                    }

                    AnalyticsTracker.getInstance().trackCreateShortcut(appName, orgname);

                    // The callback returns null for the icon. For the label, it queries the table
                    // again when it is called and returns the stored name, or null when no row
                    // exists.
                    mPresenter.createShortcut(userId, packageName, new com.elrozo.virtual.client.core.e.c_2() {

                        @Override
                        public Bitmap a(Bitmap originIcon) {
                            return null;
                        }

                        @Override
                        public String a(String originName) {
                            String key = packageName + userId;
                            List<TabNxfsVa> rsts = NxfsVaDBManager.getInstance().search(TabNxfsVaDao.Properties.Key.eq(key));
                            if (rsts != null && rsts.size() != 0) {
                                return rsts.get(0).getAppName();
                            }
                            return null;
                        }
                    });
                } else {
                    // A denied permission only shows the common error tip; no shortcut is
                    // requested.
                    ToastUtils.showToast(mContext, getString(cn.com.dk.common.R.string.dk_permissions_err_tip));
                }
            }
        }, "com.android.launcher.permission.INSTALL_SHORTCUT");


    }

    /***************titlebar弹窗**********/

    private void showTitleBarMenu(View mainView) {

        // 弹出菜单列表
        final DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(mContext, mainView);
        // The first three items are always present. Speed-up, device info and message settings
        // appear in that order.
        droppyBuilder.addMenuItem(new DroppyMenuItem(getString(R.string.va_titlebar_speed))).addSeparator()
                .addMenuItem(new DroppyMenuItem(getString(R.string.va_titlebar_va_info))).addSeparator()
                .addMenuItem(new DroppyMenuItem(getString(R.string.va_titlebar_msgsetting)));

        // The fourth item, location settings, is added only when getDisplayLocation() returns 0.
        if (AppMarketManager.getDisplayLocation() == 0) {
            droppyBuilder.addSeparator().addMenuItem(new DroppyMenuItem(getString(R.string.va_titlebar_apppoint)));
        }

        droppyBuilder.setOnDismissCallback(new DroppyMenuPopup.OnDismissCallback() {
            @Override
            public void call() {
            }
        }).setOnClick(new DroppyClickCallbackInterface() {
            @Override
            public void call(View v, int id) {
                switch (id) {
                    case 0: {
                        // 加速
                        SpeedOptimizer.getInstance().speedUp();

                        // The dialog is not cancelable and is closed after a fixed 2000 ms, after
                        // which the done tip is shown. onStop also closes it if the screen goes
                        // away first; once destroyed, the delayed step does nothing.
                        DialogHelper.showSharedProgressDialog(mContext, false, R.string.sk_js_loading_tip);
                        mGridView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mActive) {
                                    DialogHelper.dismissProgressDialog();
                                    ToastUtils.showToastWithDuration(getContext(), getString(R.string.sk_js_tip), Toast.LENGTH_SHORT);
                                }
                            }
                        }, 2000);
                        break;
                    }

                    case 1: {
                        // 虚拟硬件信息
                        // 检查当前用户是否是VIP会员
                        DKUserManager userManager = DKUserManager.getInstance();
                        UserInfo userInfo = userManager.getUserInfo(mContext);
                        // Opening the device info screen requires a full VIP or a trial VIP, the
                        // same check used for shortcuts and clone launches.
                        if (AppMarketManager.isVip(userInfo.getAccountId()) ||
                                AppMarketManager.isVipTry(userInfo.getAccountId())) {
                            Intent intent = new Intent(getActivity(), MockDeviceActivity.class);
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(mContext, "此功能只对VIP会员开放。");
                        }
                        break;
                    }

                    case 2: {
                        Intent intent = new Intent(getActivity(), SKNtfSettingActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    }

                    case 3: {
                        // 虚拟定位
                        mPendingLocationSettings = true;
                        DKUserManager userManager = DKUserManager.getInstance();
                        // 检查当前用户是否已经登录
                        userManager.checkUserStatus(mContext, new UserStatusListener() {
                            @Override
                            public void onLoginFailed() {

                                // A failed login leaves mPendingLocationSettings true, so the
                                // DKLoginEvent handler below can finish the request.
                                if (AppMarketManager.isLegacyMode()) {
                                    startActivity(IntentFactory.createLoginTypeIntent());
                                    return;
                                }

                                VAReqLogin reqLogin = new VAReqLogin();
                                EventBusManager.getInstance().post(reqLogin);
                            }

                            @Override
                            public void onLoginSucceeded() {
                                // Cleared before opening the screen, so a later login event cannot
                                // open it a second time.
                                mPendingLocationSettings = false;
                                Intent intent = new Intent(getActivity(), LocationSettingsActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onSyncStarted() {
                            }

                            @Override
                            public void onSyncFailed() {
                                if (AppMarketManager.isLegacyMode()) {
                                    startActivity(IntentFactory.createLoginTypeIntent());
                                    return;
                                }

                                VAReqLogin reqLogin = new VAReqLogin();
                                EventBusManager.getInstance().post(reqLogin);
                            }
                        });
                        break;
                    }
                }
            }
        }).setPopupAnimation(new DroppyMenuStyle()).triggerOnAnchorClick(false);
        DroppyMenuPopup droppyMenu = droppyBuilder.build();
        droppyMenu.setOffsetY(60);
        droppyMenu.show();
    }


    /**
     * Event code 1 opens the location screen, but only if a request from the title bar menu is
     * still pending. Code 2 drops the request, and any other code changes nothing.
     */
    public void onEventMainThread(DKLoginEvent event) {

        if (1 == event.getEvent() && mPendingLocationSettings) {

            Intent intent = new Intent(getActivity(), LocationSettingsActivity.class);
            startActivity(intent);
            mPendingLocationSettings = false;
        } else if (2 == event.getEvent()) {
            mPendingLocationSettings = false;
        }
    }
}
