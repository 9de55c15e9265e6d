/*
 * Builds every screen from one frame layout, a toolbar above a container that holds the subclass's
 * inflated layout. onCreate asks the subclass hooks in order for the layout id, the background
 * choice, whether to show the toolbar and with what title, and whether to wrap the content in a
 * ProgressLayout. It then passes the inflated content view to initViews.
 */
package cn.com.dk.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.dk.common.R;
import cn.com.dk.widget.GeneralToolBar;
import cn.com.dk.widget.ProgressLayout;

/**
 * Activity基类：标题栏 + 内容区
 */
public abstract class DKBaseActivity extends AppCompatActivity {
    protected Context mAppContext;

    private GeneralToolBar mToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppContext = getApplicationContext();
        // 子类在getContainerView中准备数据，isShowToolBar/obtainToolBarTitle会用到
        int containerLayoutId = getContainerView();
        setContentView(R.layout.dk_frame_activity);
        if (isSetDefaultBackground()) {
            getWindow().setBackgroundDrawableResource(R.color.dk_default_background);
        }
        mToolBar = (GeneralToolBar) findViewById(R.id.dk_frame_toolbar);
        if (isShowToolBar()) {
            mToolBar.setTitle(obtainToolBarTitle());
        } else {
            mToolBar.setVisibility(View.GONE);
        }
        FrameLayout frame = (FrameLayout) findViewById(R.id.dk_frame_container);
        // Inflated with frame as parent but not attached, so the layout's own root params are read
        // before it is added.
        View containerView = LayoutInflater.from(this).inflate(containerLayoutId, frame, false);
        if (isEmbedProgressLayout()) {
            ProgressLayout progressLayout = new ProgressLayout(this);
            progressLayout.addView(containerView);
            // The wrapper fills the container, and the content view sits inside it.
            frame.addView(progressLayout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            frame.addView(containerView);
        }
        initViews(containerView);
    }

    /**
     * Returns the toolbar even when isShowToolBar hid it, unlike TabFragment.
     */
    public GeneralToolBar obtainToolBar() {
        return mToolBar;
    }

    public boolean isShowToolBar() {
        return true;
    }

    public String obtainToolBarTitle() {
        return null;
    }

    public boolean isEmbedProgressLayout() {
        return false;
    }

    public boolean isSetDefaultBackground() {
        return true;
    }

    /**
     * Layout id of the content, called first in onCreate, before any view exists.
     */
    public abstract int getContainerView();

    protected abstract void initViews(View containerView);
}
