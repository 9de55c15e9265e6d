/*
 * Share picker with three buttons. Each click builds a ShareBean for its scene from the
 * RspShareBean extra, hands it to ShareManager, and finishes the screen. The WeChat calls take
 * only the bean, while the QQ call also takes this activity.
 */
package kl.dk.com.cn.minemod.activity;

import android.graphics.BitmapFactory;
import android.view.View;

import cn.com.dk.activity.DKBaseActivity;

import kl.dk.com.cn.minemod.R;
import kl.dk.com.cn.minemod.bean.RspShareBean;

import app.util.IntentFactory;
import app.util.ShareBean;
import app.util.ShareManager;
import app.util.ThemeHelper;

/**
 * Lets the user pick where the app is shared: WeChat chat, WeChat Moments or QQ. The share data
 * comes from MineFragment as the Serializable extra IntentFactory.EXTRA_KEY1.
 */
public class ShareSelActivity extends DKBaseActivity {
    /**
     * Read once in initViews; every click reads it, so the screen needs the extra set by its
     * caller.
     */
    private RspShareBean shareInfo;

    @Override
    public String obtainToolBarTitle() {
        return "分享给好友";
    }

    @Override
    public int getContainerView() {
        return R.layout.activity_share_sel;
    }

    @Override
    protected void initViews(View mainView) {
        ThemeHelper.applyTheme(this);
        shareInfo = (RspShareBean) getIntent().getSerializableExtra(IntentFactory.EXTRA_KEY1);

        obtainToolBar().setLeftBtn(R.mipmap.back_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.share_wx_friend_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.getInstance().shareToWeChat(buildShareBean(ShareBean.SCENE_FRIEND));
                // The picker closes right after handing off, whatever the share's outcome.
                finish();
            }
        });
        findViewById(R.id.share_wx_timeline_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.getInstance().shareToWeChat(buildShareBean(ShareBean.SCENE_TIMELINE));
                finish();
            }
        });
        findViewById(R.id.share_qq_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.getInstance().shareToQQ(ShareSelActivity.this, buildShareBean(ShareBean.SCENE_QQ));
                finish();
            }
        });
    }

    // The app icon is the thumbnail of the shared page.
    private ShareBean buildShareBean(int scene) {
        // The thumbnail is decoded again on each click; the other fields come straight from
        // shareInfo, with the image URL passed alongside.
        return new ShareBean(scene, shareInfo.getTargetUrl(), shareInfo.getTitle(), shareInfo.getDescription(),
                BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon), shareInfo.getImageUrl());
    }
}
