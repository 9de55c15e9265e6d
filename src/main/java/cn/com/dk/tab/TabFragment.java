/*
 * Builds a tab page from the same frame layout as DKBaseActivity: the toolbar, then the subclass
 * layout inflated into the container (optionally inside a ProgressLayout), then initViews. Unlike
 * the activity, it asks for the layout after setting up the toolbar and sets no window background.
 * It also drops its toolbar reference when the toolbar is hidden.
 */
package cn.com.dk.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.dk.common.R;
import cn.com.dk.widget.GeneralToolBar;
import cn.com.dk.widget.ProgressLayout;

/**
 * Tab页基类：标题栏 + 内容区，与 DKBaseActivity 相同
 */
public abstract class TabFragment extends Fragment {
    private GeneralToolBar mToolBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View frameView = inflater.inflate(R.layout.dk_frame_activity, container, false);
        mToolBar = (GeneralToolBar) frameView.findViewById(R.id.dk_frame_toolbar);
        if (isShowToolBar()) {
            mToolBar.setTitle(obtainToolBarTitle());
        } else {
            mToolBar.setVisibility(View.GONE);
            // Cleared so obtainToolBar returns null when the toolbar is hidden; callers must check
            // for null.
            mToolBar = null;
        }
        FrameLayout frame = (FrameLayout) frameView.findViewById(R.id.dk_frame_container);
        View containerView = inflater.inflate(getContainerView(), frame, false);
        if (isEmbedProgressLayout()) {
            // getActivity is non-null here because onCreateView runs while the fragment is
            // attached.
            ProgressLayout progressLayout = new ProgressLayout(getActivity());
            progressLayout.addView(containerView);
            frame.addView(progressLayout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            frame.addView(containerView);
        }
        initViews(containerView);
        return frameView;
    }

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

    public abstract int getContainerView();

    public abstract void initViews(View containerView);
}
