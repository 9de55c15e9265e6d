/*
 * Shows the apps that can be installed as a single-column list and, when one is tapped, hands it
 * off and closes the screen. Loading starts only after read-storage permission is granted.
 * ListAppPresenterImpl reports results through startLoading and loadFinish, and splitIntoSections
 * rebuilds mList into a hot and an other section, each under a header row, while caching a
 * package-to-path map. A tap on an app row sets mCurBean, which doAddVa later reads. That read
 * happens either at once or after a login check, and mPendingAdd links that check to the
 * DKLoginEvent handler. mActive stops refreshes and late load results once the activity is
 * destroyed.
 */
package kl.dk.com.cn.skaimodule.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.dk.activity.DKBaseActivity;
import cn.com.dk.lib.even.EventBusManager;
import cn.com.dk.module.DKUserManager;
import cn.com.dk.module.UserStatusListener;
import cn.com.dk.module.bean.DKLoginEvent;
import cn.com.dk.module.bean.UserInfo;
import cn.com.dk.vapp.bean.VAReqLogin;
import cn.com.dk.widget.GeneralToolBar;
import cn.com.dk.widget.SuperRefreshLayout;

import dk.bean.VaAppPath;

import io.virtualapp.home.models.AppInfo;
import io.virtualapp.home.models.AppInfoLite;
import io.virtualapp.home.ListAppContract;
import io.virtualapp.home.ListAppPresenterImpl;

import java.util.ArrayList;
import java.util.List;

import kl.dk.com.cn.skaimodule.R;
import kl.dk.com.cn.skaimodule.virtual.bean.eventbus.VAAddAppEvent;

import app.util.AppListAdapter;
import app.util.FileLogger;
import app.util.PermissionUtils;
import app.util.CacheManager;
import app.util.ToastUtils;
import app.util.IntentFactory;
import app.util.ThemeHelper;
import app.util.AppMarketManager;
import app.util.LogTag;

public class SKAppListActivity extends DKBaseActivity implements ListAppContract.ListAppView, AppListAdapter.OnAddClickListener {

    /**
     * True from initViews until onDestroy; refresh and loadFinish do nothing while it is false, so
     * a result arriving after destroy leaves the released list and views alone.
     */
    private boolean mActive;
    /**
     * Rows in adapter order, header items included, so a tap index from dkOnClick maps straight
     * onto it; set to null by releaseList in onDestroy.
     */
    private List<AppInfo> mList = new ArrayList<>();

    private Context mContext;
    private SuperRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private AppListAdapter mRviewAdapter;
    /**
     * App last tapped in dkOnClick; doAddVa reads it, possibly later when a login event arrives.
     */
    private AppInfo mCurBean;

    @Override
    public boolean isShowToolBar() {
        return true;
    }

    public String obtainToolBarTitle() {
        return "安装应用";
    }

    @Override
    public boolean isEmbedProgressLayout() {
        return false;
    }

    private void releaseList() {
        mList = null;
    }

    /**
     * Differs from loadResultEnd only in the flag passed to loadComplete; both turn
     * pull-to-refresh off after one result.
     */
    private void loadResultSuc() {
        mRviewAdapter.setItems(mList);
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setRefreshEnable(false);
        mRefreshLayout.loadComplete(true);
    }

    private void loadResultEnd() {
        mRviewAdapter.setItems(mList);
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setRefreshEnable(false);
        mRefreshLayout.loadComplete(false);
    }

    /**
     * mList is empty here because startLoading cleared it, so the adapter is reset and the
     * layout's empty state is shown.
     */
    private void loadResultEmpty() {
        mRviewAdapter.setItems(mList);
        mRefreshLayout.setRefreshing(false);

        mRefreshLayout.setRefreshEnable(false);
        mRefreshLayout.loadEmpty();
    }

    @Override
    protected void initViews(View mainView) {
        mActive = true;
        mContext = this;
        ThemeHelper.applyTheme(this);
        GeneralToolBar toolBar = obtainToolBar();
        toolBar.setLeftBtn(R.mipmap.back_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRefreshLayout = (SuperRefreshLayout) findViewById(R.id.sk_applist_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.sk_applist_recycleview);
        // A grid with one span acts as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mRviewAdapter = new AppListAdapter(this, this);
        mRefreshLayout.setAdapter(mRecyclerView, mRviewAdapter);

        mRefreshLayout.setOnRefreshHandler(new SuperRefreshLayout.OnRefreshHandler() {
            @Override
            public void refresh() {
                if (mActive) {
                    // A new presenter is built on every refresh. Its start() begins the load that
                    // reports back through loadFinish.
                    new ListAppPresenterImpl(getActivity(), SKAppListActivity.this, null).start();
                }
            }

            @Override
            public void loadMore() {
                super.loadMore();
                if (!mActive) {
                }
            }
        });

        // The first load comes only from autoRefresh here, after READ_EXTERNAL_STORAGE is granted;
        // a refusal closes the screen instead.
        PermissionUtils.requestPermissions(this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(String permission, boolean isSec) {
                if (isSec) {
                    mRefreshLayout.autoRefresh();
                } else {
                    finish();
                }
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void dkOnClick(int index) {
        // The index check ignores taps beyond the current list. Header rows (type 1 and 2) are
        // skipped, so only type 0 rows count as apps.
        if (index < mList.size()) {
            mCurBean = mList.get(index);
            if (mCurBean.type == 0) {
                // Apps with cloneCount 0 are added without any login or VIP check. All others need
                // a logged-in user first.
                if (mCurBean.cloneCount == 0) {
                    doAddVa(false);
                } else {
                    // Set before the check so that if the user logs in through another screen, a
                    // DKLoginEvent with event 1 still completes this add; a direct login success
                    // clears it and adds at once.
                    mPendingAdd = true;
                    DKUserManager.getInstance().checkUserStatus(mContext, new UserStatusListener() {
                        @Override
                        public void onLoginFailed() {
                            // Login failure and sync failure both lead to login: in legacy mode a
                            // login-type screen is opened by intent, otherwise VAReqLogin is
                            // posted for another component; mPendingAdd stays true in both cases.
                            if (AppMarketManager.isLegacyMode()) {
                                startActivity(IntentFactory.createLoginTypeIntent());
                            } else {
                                EventBusManager.getInstance().post(new VAReqLogin());
                            }
                        }

                        @Override
                        public void onLoginSucceeded() {
                            mPendingAdd = false;
                            doAddVa(true);
                        }

                        @Override
                        public void onSyncStarted() {
                        }

                        @Override
                        public void onSyncFailed() {
                            if (AppMarketManager.isLegacyMode()) {
                                startActivity(IntentFactory.createLoginTypeIntent());
                            } else {
                                EventBusManager.getInstance().post(new VAReqLogin());
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives
        // DKLoginEvent for the activity's lifetime.
        EventBusManager.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        mActive = false;
        EventBusManager.getInstance().unregister(this);
        // Runs after mActive is cleared, so loadFinish will not touch the null list.
        releaseList();
    }

    @Override
    public int getContainerView() {
        return R.layout.activity_skapplist;
    }

    public void startLoading() {
        // splitIntoSections inserts at fixed indices counted from 0, so the list must be empty
        // before each load.
        mList.clear();
    }

    /**
     * A null or empty result shows the empty state; otherwise the sections are built into mList
     * and loadResultEnd hands it to the adapter.
     */
    public void loadFinish(List<AppInfo> list) {
        if (mActive) {
            FileLogger.info(LogTag.TAG, "SKAppListActivity -> loadFinish size:" + (list == null ? 0 : list.size()));
            if (list == null || list.size() == 0) {
                loadResultEmpty();
            } else {
                splitIntoSections(list);
                loadResultEnd();
            }
        }
    }

    // Splits the apps into a hot section and an other section, each preceded by a header item
    private void splitIntoSections(List<AppInfo> list) {
        int hotCnt = 0;
        AppInfo hotHead = new AppInfo();
        hotHead.type = 1;
        AppInfo otherHead = new AppInfo();
        otherHead.type = 2;

        List<AppInfo> hotList = new ArrayList<>();
        List<AppInfo> otherList = new ArrayList<>();

        // The old "VAAPKPATH" entry is dropped first and the new map is stored after the loop, so
        // the cache holds the paths of this load only.
        CacheManager.getInstance(mContext).remove("VAAPKPATH");
        VaAppPath appPathObj = new VaAppPath();

        for (AppInfo bean : list) {
            FileLogger.info(LogTag.TAG, "SKAppListActivity -> loadFinish pagname=" + bean.packageName + " /name=" + bean.name + " /path=" + bean.path + " /cloneCount:" + bean.cloneCount + " /cnt:" + bean.count);
            // Membership in HOT_PACKAGES picks the section; hotCnt always equals hotList.size().
            if (kl.dk.com.cn.skaimodule.SKModuleConfig.HOT_PACKAGES.contains(bean.packageName)) {
                hotList.add(bean);
                hotCnt++;
            } else {
                otherList.add(bean);
            }
            appPathObj.paths.put(bean.packageName, bean.path);
        }


        CacheManager.getInstance(mContext).put("VAAPKPATH", appPathObj);
        FileLogger.info(LogTag.TAG, "SKAppListActivity -> loadFinish ACache put");

        // Example: 3 hot and 2 other apps give [hotHead(count=3), h1, h2, h3, otherHead(count=2),
        // o1, o2]. otherHead is appended at index hotCnt + 1, so the others start at hotCnt + 2.
        // With no hot apps, otherHead sits at 0 and the others start at 1.
        if (hotList.size() != 0) {
            hotHead.count = hotList.size();
            mList.add(hotHead);
            mList.addAll(1, hotList);
        }
        if (otherList.size() != 0) {
            otherHead.count = otherList.size();
            mList.add(otherHead);
            if (hotCnt != 0) {
                mList.addAll(hotCnt + 1 + 1, otherList);
            } else {
                mList.addAll(1, otherList);
            }
        }
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public void setPresenter(ListAppContract.ListAppPresenter presenter) {

    }

    private boolean mPendingAdd;

    /**
     * Event 1 completes a pending add with the VIP check and event 2 drops it; both clear
     * mPendingAdd so a later login does not add the same app again, and other event values change
     * nothing.
     */
    public void onEventMainThread(DKLoginEvent event) {
        if (1 == event.getEvent()) {
            if (mPendingAdd) {
                doAddVa(true);
            }
            mPendingAdd = false;
        } else if (2 == event.getEvent()) {
            mPendingAdd = false;
        }
    }

    /**
     * With vipcheck false the app is handed off at once; with true the current account must be VIP
     * or on a VIP trial, otherwise a toast is shown and the screen stays open. Handing off means
     * posting VAAddAppEvent with an AppInfoLite built from mCurBean and finishing, and nothing
     * happens while mCurBean is null.
     */
    private void doAddVa(boolean vipcheck) {
        if (mCurBean != null) {
            if (!vipcheck) {
                AppInfoLite appInfoLite = new AppInfoLite(mCurBean);
                EventBusManager.getInstance().post(new VAAddAppEvent(appInfoLite));
                finish();
            } else {
                UserInfo userInfo = DKUserManager.getInstance().getUserInfo(mContext);
                int accountId = userInfo.getAccountId();
                boolean isVip = AppMarketManager.isVip(accountId);
                boolean isVipTry = AppMarketManager.isVipTry(accountId);
                if (!isVip && !isVipTry) {
                    ToastUtils.showToast(mContext, mContext.getString(R.string.va_notvip_singleapp_tip));
                } else {
                    AppInfoLite appInfoLite = new AppInfoLite(mCurBean);
                    EventBusManager.getInstance().post(new VAAddAppEvent(appInfoLite));
                    finish();
                }
            }
        }
    }
}
