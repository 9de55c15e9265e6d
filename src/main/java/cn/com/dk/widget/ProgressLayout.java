/*
 * A RelativeLayout that lays a loading/error/empty panel over its own children and switches which
 * of them show. Every constructor inflates the panel and adds it, tagged so that the addView
 * override leaves it out of mContentViews. Every other child, including children inflated from
 * XML, is recorded there. The show* methods all go through switchState, which stores mState, sets
 * the panel's text, button and progress visibility, and shows or hides the recorded content views.
 * A separate modal loading dialog is kept in mDialog by showGlobalLoading and released by
 * stopGlobalLoading or onDestroy.
 */
package cn.com.dk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dk.common.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.ErrorLogger;

/**
 * 这个控件一共有4种状态：
 * 1. {@link State#CONTENT}: 正常显示View，这个布局无特殊的View显示
 * 2. {@link State#PROGRESS}: 正在加载，显示进度View，正常显示View消失
 * 3. {@link State#ERROR}: 加载失败，显示错误描述文字（有重试监听时显示重试按钮），正常显示View消失
 * 4. {@link State#EMPTY}: 没有数据，显示描述文字，正常显示View消失
 * <p>
 * 使用方法：xml中用ProgressLayout包裹正常显示的View，在代码中调用 showContent、showEmbedProgress、showEmbedError、showEmbedEmptyView 等函数显示不同的View状态
 */
public class ProgressLayout extends RelativeLayout {
    /**
     * 状态枚举
     */
    public enum State {
        CONTENT, //正常显示内容
        PROGRESS, //正在加载数据中
        ERROR, //请求出错
        EMPTY;
    }

    //====== TAG =======
    private static final String TAG_PROGRESS = "ProgressLayout.TAG_PROGRESS";
    private static final String TAG_ERROR = "ProgressLayout.TAG_ERROR";
    private static final String TAG_PROGRESS_CONTENT = "ProgressContent";
    //====== 控件 =======
    //加载时显示的View
    private LinearLayout mProgressView;
    //错误或空状态时显示的文字
    private TextView mErrorTextView;
    /**
     * Retry button; switchState shows it in ERROR only while mErrorButtonClickListener is
     * non-null.
     */
    private Button mBtnError;
    //加载时的提示文字
    private TextView mTvLoading;

    /**
     * Set through setRetryButtonClickListener; switchState checks whether it is null to decide
     * whether the retry button appears.
     */
    public View.OnClickListener mErrorButtonClickListener;

    //正常显示的View集合
    private List<View> mContentViews = new ArrayList<>();

    //当前的状态{@link State}
    private State mState = State.CONTENT;

    public ProgressLayout(Context context) {
        super(context);
        // The panel is added before any XML children. Children added later draw above it, so the
        // panel only shows through while switchState hides them.
        init(null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Inflated with a null root, so the layout's own root params are ignored and the
        // MATCH_PARENT params passed to addView below apply instead.
        View progressLayout = LayoutInflater.from(getContext()).inflate(R.layout.dk_frame_progress, null);
        mProgressView = (LinearLayout) progressLayout.findViewById(R.id.flProgress);
        mErrorTextView = (TextView) progressLayout.findViewById(R.id.tvError);
        mBtnError = (Button) progressLayout.findViewById(R.id.btnError);
        mTvLoading = (TextView) progressLayout.findViewById(R.id.tvLoading);
        // The tag must be set before addView, because the override reads it to skip this view.
        progressLayout.setTag(TAG_PROGRESS);
        addView(progressLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 除进度布局外，添加的View都记入ContentView的集合中
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // super.addView runs first. A child that already has a parent throws there and is never
        // recorded in mContentViews.
        super.addView(child, index, params);
        // A child without a tag, or with any other tag, counts as content.
        if (child.getTag() == null || !child.getTag().equals(TAG_PROGRESS)) {
            mContentViews.add(child);
        }
    }

    //======================================================================================================================
    //========公共函数 - 设置默认加载时的View
    //======================================================================================================================
    /**
     * 设置默认的加载时的View
     */
    public void setDefaultProgressView(View progressView) {
        // Replaces whatever flProgress held. progressView must not already have a parent, or
        // addView throws.
        mProgressView.removeAllViews();
        mProgressView.addView(progressView);
    }

    /**
     * 设置默认的加载时的View
     */
    public void setDefaultProgressView(int resId) {
        // Inflated with a null root, so its root layout params are not applied before it is added
        // to flProgress.
        setDefaultProgressView(LayoutInflater.from(getContext()).inflate(resId, null));
    }

    //======================================================================================================================
    //========公共函数 - 显示不同的状态
    //======================================================================================================================
    /**
     * 显示加载进度条
     * <ul>
     * <li>显示 ProgressContent</li>
     * <li>隐藏 ContentView</li>
     * <li>隐藏 ErrorView</li>
     * </ul>
     */
    public void showEmbedProgress() {
        // Clears text left by an earlier showEmbedProgress(String), so the plain call shows no
        // caption.
        mTvLoading.setText("");
        // An empty list means no content view is excluded from hiding.
        switchState(State.PROGRESS, null, Collections.<Integer>emptyList());
    }

    /**
     * 显示加载进度条
     * <ul>
     * <li>显示 ProgressContent</li>
     * <li>隐藏 ContentView</li>
     * <li>隐藏 ErrorView</li>
     * </ul>
     *
     * @param loading 加载文字提示
     */
    public void showEmbedProgress(String loading) {
        mTvLoading.setText(loading);
        switchState(State.PROGRESS, null, Collections.<Integer>emptyList());
    }

    /**
     * 显示空View
     */
    public void showEmbedEmptyView(String content) {
        switchState(State.EMPTY, content, Collections.<Integer>emptyList());
    }

    /**
     * 显示错误View
     */
    public void showEmbedError(String error) {
        switchState(State.ERROR, error, Collections.<Integer>emptyList());
    }

    /**
     * 显示正常内容
     * <ul>
     * <li>显示 ContentView</li>
     * <li>隐藏 ProgressContent & ErrorView</li>
     * </ul>
     */
    public void showContent() {
        switchState(State.CONTENT, null, Collections.<Integer>emptyList());
    }

    //======================================================================================================================
    //========公共函数 - 设置当前ProgressLayout状态
    //======================================================================================================================
    /**
     * 设置当前状态，子View可以通过这个函数获取当前的状态
     *
     * @param state          这次切换的新状态
     * @param exceptFrameIds 在设置显示隐藏时，要除去的一些View的ID
     */
    public void switchState(State state, String errorText, List<Integer> exceptFrameIds) {
        //记录当前状态
        mState = state;

        // EMPTY and ERROR both reuse mErrorTextView. A null or empty errorText is replaced by the
        // fixed fallback message, and the progress panel is hidden.
        switch (state) {
            case EMPTY:
                if (TextUtils.isEmpty(errorText)) {
                    mErrorTextView.setText("未知错误");
                } else {
                    mErrorTextView.setText(errorText);
                }
                mErrorTextView.setVisibility(View.VISIBLE);
                mProgressView.setVisibility(View.GONE);
                if (mErrorButtonClickListener != null) {
                    mBtnError.setVisibility(View.GONE);
                }
                // Removes any top drawable set by setErrorDrawable, so EMPTY shows text only.
                // ERROR leaves that drawable in place.
                mErrorTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                setContentVisibility(false, exceptFrameIds);
                break;
            case CONTENT:
                mErrorTextView.setVisibility(View.GONE);
                mProgressView.setVisibility(View.GONE);
                mBtnError.setVisibility(View.GONE);
                // Content views are shown again, except those whose ids are in exceptFrameIds.
                setContentVisibility(true, exceptFrameIds);
                break;
            case PROGRESS:
                mErrorTextView.setVisibility(View.GONE);
                mBtnError.setVisibility(View.GONE);
                mProgressView.setVisibility(View.VISIBLE);
                setContentVisibility(false, exceptFrameIds);
                break;
            case ERROR:
                if (TextUtils.isEmpty(errorText)) {
                    mErrorTextView.setText("未知错误");
                } else {
                    mErrorTextView.setText(errorText);
                }
                mErrorTextView.setVisibility(View.VISIBLE);
                mProgressView.setVisibility(View.GONE);
                // The retry button appears only when a listener was registered; otherwise it is
                // forced to GONE.
                if (mErrorButtonClickListener != null) {
                    mBtnError.setVisibility(View.VISIBLE);
                } else {
                    mBtnError.setVisibility(View.GONE);
                }
                setContentVisibility(false, exceptFrameIds);
                break;
        }
    }

    /**
     * 获取当前状态{@link State}
     */
    public State getState() {
        return mState;
    }

    /**
     * 当前是否是加载状态
     */
    public boolean isProgress() {
        return mState == State.PROGRESS;
    }

    /**
     * 当前是否是正常情况，没有任何特殊显示View
     */
    public boolean isContent() {
        return mState == State.CONTENT;
    }

    /**
     * 当前是否是错误状态
     */
    public boolean isError() {
        return mState == State.ERROR;
    }

    //======================================================================================================================
    //========内部函数 - 设置View隐藏显示
    //======================================================================================================================
    /**
     * 设置正常显示的View显示或者隐藏
     */
    private void setContentVisibility(boolean visibility, List<Integer> exceptFrameIds) {
        // exceptFrameIds must not be null. A view whose id is in it keeps its current visibility;
        // for example, passing a header's id during PROGRESS leaves the header as it was. Views
        // without an id have View.NO_ID, so they are skipped only if that value is in the list.
        for (View v : mContentViews) {
            // 去除排除在外的View
            if (!exceptFrameIds.contains(v.getId())) {
                if (visibility) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 设置重试按钮
     */
    public void setRetryButtonClickListener(String btnText, View.OnClickListener onClickListener) {
        // The field takes the new value even when it is null, which hides the button in ERROR. The
        // button's own click listener is replaced only when the new one is non-null.
        mErrorButtonClickListener = onClickListener;
        if (mBtnError != null && mErrorButtonClickListener != null) {
            mBtnError.setOnClickListener(mErrorButtonClickListener);
        }
        // Null or empty text keeps the button's current label.
        if (btnText != null && !btnText.equals("")) {
            mBtnError.setText(btnText);
        }
    }

    public void setRetryButtonText(String btnText) {
        if (btnText != null && !btnText.equals("")) {
            mBtnError.setText(btnText);
        }
    }

    /**
     * Puts the drawable above the error text and returns this for chaining. A later switch to
     * EMPTY clears it.
     */
    public ProgressLayout setErrorDrawable(@DrawableRes int drawableId) {
        if (mErrorTextView != null) {
            mErrorTextView.setCompoundDrawablesWithIntrinsicBounds(0,drawableId,0,0);

        }
        return this;
    }

    /**
     * Only a non-VISIBLE value acts, clearing all compound drawables. VISIBLE does nothing and
     * does not restore a drawable cleared earlier.
     */
    public ProgressLayout setErrorDrawableVisibility(int visibility) {
        if (mErrorTextView != null && visibility == View.VISIBLE) {
            //Nothing to do
        }else if (mErrorTextView != null) {
            mErrorTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }
        return this;
    }

    public ProgressLayout setErrorTextColor(@ColorInt int color) {
        if (mErrorTextView != null) {
            mErrorTextView.setTextColor(color);
        }
        return this;
    }
    /**
     * TextView.setTextSize(float) interprets the value in scaled pixels (sp).
     */
    public ProgressLayout setErrorTextSize(int textSize) {
        if (mErrorTextView != null) {
            mErrorTextView.setTextSize(textSize);
        }
        return this;
    }
    public ProgressLayout setErrorButtonBackground(@DrawableRes int drawableId) {
        if (mBtnError != null) {
            mBtnError.setBackgroundResource(drawableId);
        }
        return this;
    }
    public ProgressLayout setErrorButtonTextSize(int textSize) {
        if (mBtnError != null) {
            mBtnError.setTextSize(textSize);
        }
        return this;
    }

    /**
     * Holds the dialog built by showGlobalLoading; it is null after stopGlobalLoading or onDestroy
     * dismisses a showing dialog.
     */
    public AlertDialog mDialog;

    public void showGlobalLoading() {
        showGlobalLoading("请稍后");
    }

    /**
     * Each call dismisses the dialog still showing, then builds a new one in the mDialog
     * reference. Any exception is logged, not thrown.
     */
    public void showGlobalLoading(String dialogLoadText) {
        stopGlobalLoading();
        try {
            // Wraps the context in the MW_Dialog theme so the builder uses that style.
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.MW_Dialog));
            mDialog = builder.create();
            // Neither the back key nor an outside touch closes it; only stopGlobalLoading or
            // onDestroy dismiss it.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            // show() comes first because AlertDialog installs its own layout when first shown.
            // Setting the window content afterwards replaces that layout with the loading layout.
            mDialog.show();
            Window window = mDialog.getWindow();
            window.setContentView(R.layout.dk_frame_dialog_loading);
            TextView tv_progress_dialog_text = (TextView) window.findViewById(R.id.shadow_loading_progress_dialog_text);
            tv_progress_dialog_text.setText(dialogLoadText);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void stopGlobalLoading() {
        // A dialog that exists but is not showing is neither dismissed nor cleared.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 在Activity/Fragment.onDestroy()时回收资源
     */
    public void onDestroy() {
        // Same release as stopGlobalLoading; the host should call this from its own onDestroy so
        // the dialog does not outlive the window.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

}
