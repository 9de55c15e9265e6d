/*
 * Lets the user choose how to log in. The account button opens LoginAccountActivity, and the other
 * button posts a VAReqLogin event through EventBusManager. Both buttons finish this screen, so
 * back does not return to the chooser.
 */
package kl.dk.com.cn.minemod.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.com.dk.activity.DKBaseActivity;
import cn.com.dk.lib.even.EventBusManager;
import cn.com.dk.vapp.bean.VAReqLogin;

import kl.dk.com.cn.minemod.R;

import app.util.ThemeHelper;

public class LoginTypeActivity extends DKBaseActivity {
    /**
     * Set in initViews and cleared in onDestroy.
     */
    private boolean active;
    private Context context;

    @Override
    public boolean isShowToolBar() {
        return true;
    }

    @Override
    public String obtainToolBarTitle() {
        return "选择登录方式";
    }

    @Override
    public boolean isEmbedProgressLayout() {
        return false;
    }

    @Override
    protected void initViews(View mainView) {
        active = true;
        this.context = this;
        ThemeHelper.applyTheme(this);

        obtainToolBar().setLeftBtn(R.mipmap.back_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Finishing after starting the next screen removes the chooser from the back stack.
        findViewById(R.id.logintype_account_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoginAccountActivity.class);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.logintype_wx_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen only posts the request event and closes; it does not handle any
                // reply itself.
                EventBusManager.getInstance().post(new VAReqLogin());
                finish();
            }
        });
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
        return R.layout.activity_logintype;
    }
}
