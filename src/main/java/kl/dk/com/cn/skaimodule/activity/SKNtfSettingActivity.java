package kl.dk.com.cn.skaimodule.activity;

import android.view.View;

import cn.com.dk.activity.DKBaseActivity;
import cn.com.dk.widget.GeneralToolBar;

import kl.dk.com.cn.skaimodule.R;

public class SKNtfSettingActivity extends DKBaseActivity {

    @Override
    public String obtainToolBarTitle() {
        return getString(R.string.va_titlebar_msgsetting);
    }

    @Override
    public int getContainerView() {
        return R.layout.activity_sk_setting;
    }

    @Override
    protected void initViews(View mainView) {
        GeneralToolBar toolBar = obtainToolBar();
        toolBar.setLeftBtn(R.mipmap.back_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
