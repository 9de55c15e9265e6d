/*
 * Title bar view built from an inflated layout with a title and three button slots: left, middle
 * and right. Each slot is a RelativeLayout container holding a TextView. The setXBtn methods show
 * the container, put a drawable and/or text on the TextView and attach the click listener to the
 * container; given neither, they hide the container. The View overloads instead hide the TextView
 * and add a custom view. The enable and remove methods toggle enabled state and visibility.
 */
package cn.com.dk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dk.common.R;

import org.apache.http.util.TextUtils;

import util.ToolBarStyle;

/**
 * 标题栏
 */
public class GeneralToolBar extends FrameLayout {
    public Context mContext;
    /**
     * The TextViews sit inside the slot containers and carry the icon and text, while click
     * listeners are set on the containers.
     */
    private TextView mLeft, mMiddle, mRight, mTvToolBarTitle;
    private RelativeLayout mToolBar;

    private RelativeLayout rlToolBarLeft;
    private RelativeLayout rlToolBarMiddle;
    private RelativeLayout rlToolBarRight;

    private int mToolBarTextColorPrimary;
    private int mToolBarColorPrimary;
    private int mToolBarActionBarSize;

    public GeneralToolBar(Context context) {
        super(context);
        initialise(context);
    }

    public GeneralToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise(context);
    }

    public GeneralToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialise(context);
    }

    /**
     * 功能： 中文微信风格
     *
     * @param context
     */
    private void initialise(Context context) {
        this.mContext = context;
        // The layout is inflated with a null parent, so the XML root's layout params are not
        // applied. The explicit MATCH_PARENT by WRAP_CONTENT params below set the initial size.
        mToolBar = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.dk_frame_toolbar_wx, null);
        mTvToolBarTitle = (TextView) mToolBar.findViewById(R.id.tvToolBarTitle);

        mLeft = (TextView) mToolBar.findViewById(R.id.tvToolBarLeft);
        mMiddle = (TextView) mToolBar.findViewById(R.id.tvToolBarMiddle);
        mRight = (TextView) mToolBar.findViewById(R.id.tvToolBarRight);

        rlToolBarLeft = (RelativeLayout) mToolBar.findViewById(R.id.rlToolBarLeft);
        rlToolBarMiddle = (RelativeLayout) mToolBar.findViewById(R.id.rlToolBarMiddle);
        rlToolBarRight = (RelativeLayout) mToolBar.findViewById(R.id.rlToolBarRight);

        FrameLayout.LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mToolBar, layoutParams);
    }

    public void initAttribute(ToolBarStyle styleSetting) {
        mToolBar.setBackgroundColor(styleSetting.getBackgroundColor());
        // Replaces the wrap-content height with the style's fixed toolbar height.
        mToolBar.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, styleSetting.getToolBarHeight()));
        mTvToolBarTitle.setTextColor(styleSetting.getTitleTextColor());
        int toolBarTitleTextSize = styleSetting.getTitleTextSize();
        // -1 keeps the layout's title size; any other value goes to setTextSize, which treats it
        // as sp.
        if (toolBarTitleTextSize != -1) {
            mTvToolBarTitle.setTextSize(toolBarTitleTextSize);
        }
    }

    public RelativeLayout getTooBar() {
        return mToolBar;
    }

    /**
     * @Title: setTitle
     * @Description: 设置标题
     * @param @param title
     */
    public void setTitle(String title) {
        if (mTvToolBarTitle != null) {
            mTvToolBarTitle.setText(title);
        }
    }

    public void setTitleTextSize(int value) {
        if (mTvToolBarTitle != null) {
            mTvToolBarTitle.setTextSize(value);
            mTvToolBarTitle.invalidate();
        }
    }

    public void setTitleTextColor(int color) {
        if (mTvToolBarTitle != null) {
            mTvToolBarTitle.setTextColor(color);
        }
    }

    private TypedValue resolveAttribute(Context context, int resid,
                                        TypedValue typedValue) {
        context.getTheme().resolveAttribute(resid, typedValue, true);
        return typedValue;
    }

    /**
     * @param draw
     * @param @param onClickListener
     * @Title: setLeftBtn
     * @Description: 左侧按钮图片
     */
    public void setLeftBtn(int draw,
                           final OnClickListener onClickListener) {
        // -1 hides the whole left slot. Otherwise the old text is cleared and the three-argument
        // overload shows an icon only.
        if (-1 == draw) {
            rlToolBarLeft.setVisibility(View.GONE);
        } else {
            mLeft.setText("");
            setLeftBtn(draw, "", onClickListener);
        }
    }

    /**
     * @param @param onClickListener
     * @Title: setLeftBtn
     * @Description: 设置左侧按钮
     */
    public void setLeftBtn(int draw, String text, final OnClickListener onClickListener) {
        // TextUtils.isEmpty treats null and "" alike, so -1 with no text hides the slot.
        if (-1 == draw && TextUtils.isEmpty(text)) {
            rlToolBarLeft.setVisibility(View.GONE);
        } else {
            rlToolBarLeft.setVisibility(View.VISIBLE);
            mLeft.setVisibility(View.VISIBLE);
            if (draw == -1) {
                mLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                // The left icon is drawn to the left of the text; the right and middle buttons put
                // theirs to the right.
                mLeft.setCompoundDrawablesWithIntrinsicBounds(draw, 0, 0, 0);
            }
            // Unlike the right and middle versions, empty text leaves the current label in place,
            // which is why the icon-only overload clears it first.
            if (text != null && !text.equals("")) {
                mLeft.setText(text);
            }
            // The listener goes on the container, so the whole slot area is clickable.
            rlToolBarLeft.setOnClickListener(onClickListener);
            setLeftEnable(true);
        }
    }

    public void setLeftBtn(View view, final OnClickListener onClickListener) {
        mLeft.setVisibility(View.GONE);
        // The custom view is added, not swapped, so calling this again stacks another child in the
        // slot.
        rlToolBarLeft.addView(view);
        rlToolBarLeft.setOnClickListener(onClickListener);
        setLeftEnable(true);
    }

    /**
     * @param @param leftEnable
     * @Title: setLeftEnable
     * @Description: 根据需要设置左侧是否enable
     */
    public void setLeftEnable(boolean leftEnable) {
        rlToolBarLeft.setEnabled(leftEnable);
    }

    public TextView getLeftBtn() {
        return mLeft;
    }

    public int getLeftBtnResId() {
        // -1 when the TextView is absent; otherwise the id it has in the layout.
        return null == mLeft ? -1 : mLeft.getId();
    }

    public TextView getRightBtn() {
        return mRight;
    }

    public TextView getMiddleBtn() {
        return mMiddle;
    }

    public int getRightBtnResId() {
        return null == mRight ? -1 : mRight.getId();
    }

    // ============= Buttons ==================
    public int getMiddleBtnResId() {
        return null == mMiddle ? -1 : mMiddle.getId();
    }

    /**
     * @param draw
     * @param @param onClickListener
     * @Title: setRightBtn
     * @Description: 设置右侧按钮
     */
    public void setRightBtn(int draw,
                            final OnClickListener onClickListener) {
        if (-1 == draw) {
            rlToolBarRight.setVisibility(View.GONE);
        } else {
            mRight.setText("");
            setRightBtn(draw, "", onClickListener);
        }
    }

    public void setMiddleBtn(int draw, final OnClickListener onClickListener) {
        // Same -1 rule as setLeftBtn, applied to the middle slot.
        if (-1 == draw) {
            rlToolBarMiddle.setVisibility(View.GONE);
        } else {
            mMiddle.setText("");
            setMiddleBtn(draw, "", onClickListener);
        }
    }

    /**
     * @param @param rightEnable
     * @Title: setRightEnable
     * @Description: 根据需要设置右侧是否enable,不可用时隐藏
     */
    public void setRightEnable(boolean rightEnable) {
        // Unlike left and middle, disabling the right slot also makes it INVISIBLE, which keeps
        // its space; enabling it makes it VISIBLE again.
        rlToolBarRight.setEnabled(rightEnable);
        if (rightEnable) {
            rlToolBarRight.setVisibility(View.VISIBLE);
        } else {
            rlToolBarRight.setVisibility(View.INVISIBLE);
        }
    }

    public void setMiddleEnable(boolean middleEnable) {
        rlToolBarMiddle.setEnabled(middleEnable);
    }

    /**
     * 作用：设置右侧按钮
     */
    public void setRightBtn(int draw, String text, final OnClickListener onClickListener) {
        if (-1 == draw && TextUtils.isEmpty(text)) {
            rlToolBarRight.setVisibility(View.GONE);
        } else {
            rlToolBarRight.setVisibility(View.VISIBLE);
            mRight.setVisibility(View.VISIBLE);
            if (draw == -1) {
                mRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                mRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, draw, 0);
            }
            // The text is always set, so an icon-only call clears any earlier label.
            mRight.setText(text);
            rlToolBarRight.setOnClickListener(onClickListener);
            setRightEnable(true);
        }
    }

    public void setMiddleBtn(int draw, String text, final OnClickListener onClickListener) {
        // Mirrors setRightBtn for the middle slot, with the icon to the right of the text.
        // setMiddleEnable changes only the enabled state, not visibility.
        if (-1 == draw && TextUtils.isEmpty(text)) {
            rlToolBarMiddle.setVisibility(View.GONE);
        } else {
            rlToolBarMiddle.setVisibility(View.VISIBLE);
            mMiddle.setVisibility(View.VISIBLE);
            if (draw == -1) {
                mMiddle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                mMiddle.setCompoundDrawablesWithIntrinsicBounds(0, 0, draw, 0);
            }
            mMiddle.setText(text);
            rlToolBarMiddle.setOnClickListener(onClickListener);
            setMiddleEnable(true);
        }
    }

    public void setRightBtn(View view, final OnClickListener onClickListener) {
        mRight.setVisibility(View.GONE);
        rlToolBarRight.addView(view);
        rlToolBarRight.setOnClickListener(onClickListener);
        setRightEnable(true);
    }

    public void setMiddleBtn(View view, final OnClickListener onClickListener) {
        mMiddle.setVisibility(View.GONE);
        rlToolBarMiddle.addView(view);
        rlToolBarMiddle.setOnClickListener(onClickListener);
        setMiddleEnable(true);
    }

    public void setLeftBtnTextSize(float textSize) {
        mLeft.setTextSize(textSize);
    }

    public void setRightBtnTextSize(float textSize) {
        mRight.setTextSize(textSize);
    }

    public void setMiddleBtnTextSize(float textSize) {
        mMiddle.setTextSize(textSize);
    }


    public void removeRightBtn() {
        // The TextView is hidden, and setRightEnable(false) hides the container as well. The left
        // and middle versions only hide the TextView and disable the container, so a custom view
        // added there stays visible.
        mRight.setVisibility(View.INVISIBLE);
        setRightEnable(false);
    }

    public void removeMiddleBtn() {
        mMiddle.setVisibility(View.INVISIBLE);
        setMiddleEnable(false);
    }

    public void removeLeftBtn() {
        mLeft.setVisibility(View.INVISIBLE);
        setLeftEnable(false);
    }

    /**
     * 作用：删除左右按钮并隐藏标题
     */
    public void removeAllView() {
        // The middle slot is left untouched.
        removeRightBtn();
        removeLeftBtn();
        mTvToolBarTitle.setVisibility(View.GONE);
    }

    /**
     * 作用: 设置toolbar的显示或隐藏
     *
     * @param visibility 要设置的显示模式(具体看API)
     */
    public void setToolBarVisibility(int visibility) {
        // Applies to this whole FrameLayout, not only the inner layout.
        setVisibility(visibility);
    }
}
