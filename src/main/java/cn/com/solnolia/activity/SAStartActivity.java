/*
 * Startup screen that prepares state, then hands off to the main screen. initViews hides or shows
 * a sub-icon by install channel, passes any saved token to AppApi, and starts the engine in a
 * timed background step. The next stage syncs time through DisguiseSettings, then moves to the
 * main thread to fetch the remote config. Every config outcome stores VIP-days and
 * display-location values, starts the main intent and finishes this activity.
 */
package cn.com.solnolia.activity;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import cn.com.dk.activity.DKBaseActivity;
import cn.com.dk.module.DKUserManager;
import cn.com.dk.module.bean.UserInfo;
import cn.com.dk.network.JsonCallback;
import cn.com.dk.vapp.protocol.bean.RspCfgBean;
import cn.com.solnolia.R;

import com.elrozo.virtual.client.core.e;

import app.util.AppApi;
import app.util.AppMarketManager;
import app.util.DateUtils;
import app.util.DisguiseSettings;
import app.util.IntentFactory;

public class SAStartActivity extends DKBaseActivity {

    //Variables
    private Context context;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * main looper.
     */
    private Handler mainHandler = new Handler() {
    };

    //==============================================================================================
    //========实现父类接口
    //==============================================================================================
    //<editor-fold desc="实现父类接口">
    @Override
    public boolean isShowToolBar() {
        return false;
    }

    @Override
    public boolean isEmbedProgressLayout() {
        return false;
    }

    //<editor-fold desc="常用函数:getContainerView();  initViews();">
    @Override
    public int getContainerView() {
        return R.layout.activity_startup;
    }

    @Override
    protected void initViews(View mainView) {
        context = this;
        UserInfo userInfo = DKUserManager.getInstance().getUserInfo(this);
        String channelValue = AppMarketManager.getInstallChannel(context);
        // Only the "huawei" install channel hides the sub-icon; an empty or other channel shows
        // it.
        if (!TextUtils.isEmpty(channelValue) && (channelValue.equals("huawei"))) {
            findViewById(R.id.startup_app_icon_sub).setVisibility(View.GONE);
        } else {
            findViewById(R.id.startup_app_icon_sub).setVisibility(View.VISIBLE);
        }
        // An empty or null token is not passed on, so AppApi keeps its current value.
        if (!TextUtils.isEmpty(userInfo.getToken())) {
            AppApi.setToken(userInfo.getToken());
        }

        // 后台启动引擎，至少停留500ms，完成后同步时间并拉取配置
        io.virtualapp.abs.ui.b.a().a(() -> {
            long time = System.currentTimeMillis();
            initVirtualEngine();
            time = System.currentTimeMillis() - time;
            // Pads the step to at least 500 ms. If engine init took 120 ms, delta is 380 and is
            // passed on; at 600 ms delta is -100 and nothing is passed.
            long delta = 500 - time;
            if (delta > 0) {
                io.virtualapp.abs.ui.b.a(delta);
            }
        }).b(res -> {
            DisguiseSettings.syncTimeWithCallback(new DateUtils.TimeSyncListener() {
                @Override
                public void onTimeSynced(long sysTimeMils) {
                    // The time-sync callback is bounced onto mainHandler, so the config request,
                    // startActivity and finish run on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppApi.getConfig(context, new JsonCallback<RspCfgBean>() {
                                @Override
                                public void onSuccess(int statusCode, RspCfgBean rspCfgBean) {
                                    // A null body falls back to the same defaults as onError: 3
                                    // VIP days and display location 0.
                                    if (rspCfgBean == null) {
                                        AppMarketManager.setVipGiveDays(3);
                                        AppMarketManager.setDisplayLocation(0);
                                        startActivity(IntentFactory.createMainIntent());
                                        finish();
                                    } else {
                                        AppMarketManager.setVipGiveDays(rspCfgBean.vipGiveDays);
                                        AppMarketManager.setDisplayLocation(rspCfgBean.displayLocation);
                                        startActivity(IntentFactory.createMainIntent());
                                        finish();
                                    }
                                }

                                @Override
                                public void onError(int httpCode, int statusCode, String message) {
                                    // Network failure still continues to the main screen with the
                                    // defaults, so startup never stops on this screen.
                                    AppMarketManager.setVipGiveDays(3);
                                    AppMarketManager.setDisplayLocation(0);
                                    startActivity(IntentFactory.createMainIntent());
                                    finish();
                                }
                            });
                        }
                    });
                }
            });
        });
    }

    private void initVirtualEngine() {
        // Trigger booting.
        if (!e.b().t()) {
            e.b().s();
        }
    }
    //</editor-fold>

    //==============================================================================================
    //========常用函数:  onCreate()  ;  onResume()  ;  onPause();  onStop();  onDestroy()
    //==============================================================================================
    //<editor-fold desc="实现父类接口">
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
    }
    //</editor-fold>
    //</editor-fold>

}
