/*
 * Help screen that explains how to enable desktop shortcut permission on several phone makers'
 * systems. initViews fills five maker-specific TextViews with guide strings formatted with the app
 * name from AppMarketManager. It also fills a note rendered from HTML, and the toolbar back button
 * closes the screen.
 */
package kl.dk.com.cn.skaimodule.activity;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.com.dk.activity.DKBaseActivity;
import cn.com.dk.widget.GeneralToolBar;

import kl.dk.com.cn.skaimodule.R;

import app.util.ThemeHelper;
import app.util.AppMarketManager;

public class SKCreateSourtcutGuideActivity extends DKBaseActivity {

    private Context mContext;

    @Override
    public boolean isShowToolBar() {
        return true;
    }

    @Override
    public String obtainToolBarTitle() {
        return "如何开启\"桌面快捷方式\"权限";
    }

    @Override
    public boolean isSetDefaultBackground() {
        return false;
    }

    @Override
    public int getContainerView() {
        return R.layout.activity_createsourtcut_guide;
    }

    @Override
    public void initViews(View containerView) {
        mContext = this;
        ThemeHelper.applyTheme(this);

        GeneralToolBar toolBar = obtainToolBar();
        toolBar.setLeftBtn(R.mipmap.back_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView huawei = (TextView) containerView.findViewById(R.id.createshortcut_guide_huawei);
        // Each guide resource is a format string that takes the app name as its one argument; the
        // same pattern repeats for the next four views.
        huawei.setText(getString(R.string.va_create_shortcut_guide_huawei, AppMarketManager.getAppName()));

        TextView xiaomi = (TextView) containerView.findViewById(R.id.createshortcut_guide_xiaomi);
        xiaomi.setText(getString(R.string.va_create_shortcut_guide_xiaomi, AppMarketManager.getAppName()));

        TextView oppo = (TextView) containerView.findViewById(R.id.createshortcut_guide_oppo);
        oppo.setText(getString(R.string.va_create_shortcut_guide_oppo, AppMarketManager.getAppName()));

        TextView vivo = (TextView) containerView.findViewById(R.id.createshortcut_guide_vivo);
        vivo.setText(getString(R.string.va_create_shortcut_guide_vivo, AppMarketManager.getAppName()));

        TextView meizu = (TextView) containerView.findViewById(R.id.createshortcut_guide_meizu);
        meizu.setText(getString(R.string.va_create_shortcut_guide_meizu, AppMarketManager.getAppName()));

        TextView notice = (TextView) containerView.findViewById(R.id.createshortcut_guide_notice);
        // The note resource takes another string resource as its argument and is parsed with
        // Html.fromHtml, so its markup shows as formatting rather than raw tags.
        notice.setText(Html.fromHtml(getString(R.string.va_create_shortcut_note_tip, getString(R.string.vapp_content_qq_group_tip))));

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
