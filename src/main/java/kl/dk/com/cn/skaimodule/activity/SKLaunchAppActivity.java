/*
 * Shows a loading screen with an app's icon and name while asking a HomePresenter to launch that
 * app in the engine. Callers use start(), which places the presenter and app data in static fields
 * before starting the activity, because the Intent carries neither; initViews then reads them.
 * sActivity holds the live instance so finishLaunch can close the screen from elsewhere once the
 * launch is done.
 */
package kl.dk.com.cn.skaimodule.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dk.activity.DKBaseActivity;

import io.virtualapp.home.HomeContract;
import io.virtualapp.home.models.AppData;

import kl.dk.com.cn.skaimodule.R;

import org.apache.http.util.TextUtils;

import app.util.FileLogger;
import app.util.LogTag;
import cn.com.dk.module.DKUserManager;

public class SKLaunchAppActivity extends DKBaseActivity {

    /**
     * Shared between start() and the next instance; a second start() before the screen reads them
     * replaces both values.
     */
    static HomeContract.HomePresenter sPresenter;
    static AppData sAppData;
    /**
     * Set in onCreate and cleared in onDestroy; null means there is no screen for finishLaunch to
     * close.
     */
    private static Activity sActivity;

    private ImageView mIconView;
    private TextView mNameView;
    private boolean mActive;

    private Context mContext;

    /**
     * Both static fields are assigned before startActivity, so they are already in place when
     * initViews runs.
     */
    public static void start(Context context, HomeContract.HomePresenter presenter, AppData appData) {
        sPresenter = presenter;
        sAppData = appData;
        context.startActivity(new Intent(context, SKLaunchAppActivity.class));
    }

    /**
     * Does nothing when no instance is currently set.
     */
    public static void finishLaunch() {
        if (sActivity != null) {
            sActivity.finish();
        }
    }

    @Override
    public boolean isShowToolBar() {
        return false;
    }

    @Override
    public boolean isSetDefaultBackground() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which calls initViews: the launch there needs mActive and,
        // when it finishes at once, sActivity.
        sActivity = this;
        mActive = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(View mainView) {
        mContext = this;
        DKUserManager.getInstance().getUserInfo(this);
        mIconView = (ImageView) mainView.findViewById(R.id.sk_lanuch_app_icon);
        mNameView = (TextView) mainView.findViewById(R.id.sk_lanuch_app_name);

        if (sAppData != null && sAppData.getIcon() != null) {
            mIconView.setImageDrawable(sAppData.getIcon());
        }

        // With data and a non-empty name the name goes into a format string; otherwise fixed
        // loading text is shown.
        if (sAppData != null && !TextUtils.isEmpty(sAppData.getName())) {
            mNameView.setText(getString(R.string.sk_lanuching_tip, sAppData.getName()));
        } else {
            mNameView.setText("正在启动...");
        }

        // The launch runs only while mActive is true; onCreate sets it before super.onCreate and
        // onDestroy clears it. start() sets sPresenter together with sAppData.
        if (!mActive) {
            return;
        } else {
            if (sAppData != null) {
                sPresenter.launchInEngine(sAppData);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileLogger.info(LogTag.TAG, "SKLaunchAppActivity -> onDestroy");
        mActive = false;
        sActivity = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        FileLogger.info(LogTag.TAG, "SKLaunchAppActivity -> onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        FileLogger.info(LogTag.TAG, "SKLaunchAppActivity -> onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FileLogger.info(LogTag.TAG, "SKLaunchAppActivity -> onStop");
    }

    @Override
    public int getContainerView() {
        // Layout holding the icon and name views looked up in initViews.
        return R.layout.activity_loading;
    }
}
