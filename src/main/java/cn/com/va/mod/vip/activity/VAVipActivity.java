/*
 * Full-screen host for VIPFragment, with no toolbar and no embedded progress layout. It gives the
 * base activity the activity_vip layout through getContainerView. In initViews it applies the
 * theme and adds one VIPFragment, with back handling enabled, into frame_container.
 */
package cn.com.va.mod.vip.activity;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.com.dk.activity.DKBaseActivity;
import cn.com.va.mod.vip.R;
import cn.com.va.mod.vip.VIPFragment;

import app.util.ThemeHelper;

public class VAVipActivity extends DKBaseActivity {
    private boolean active;
    private Context context;

    @Override
    public boolean isShowToolBar() {
        return false;
    }

    @Override
    public boolean isEmbedProgressLayout() {
        return false;
    }

    @Override
    protected void initViews(View view) {
        ThemeHelper.applyTheme(this);
        active = true;
        context = this;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft;
        ft = fragmentManager.beginTransaction();
        VIPFragment fragment = new VIPFragment();
        fragment.setIsNeedBack(true);
        ft.add(R.id.frame_container, fragment, "vip");
        // commitAllowingStateLoss does not throw if the state has already been saved.
        // executePendingTransactions then runs the add at once, so the fragment tagged "vip" is
        // attached when initViews returns.
        ft.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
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
        active = false;
    }

    @Override
    public int getContainerView() {
        return R.layout.activity_vip;
    }


}
