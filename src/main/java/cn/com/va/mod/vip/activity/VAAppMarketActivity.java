/*
 * Invisible relay: builds a market details link for this app's own package, limits it to the
 * package AppMarketManager names, starts it and finishes at once, so nothing of this Activity is
 * shown.
 */
package cn.com.va.mod.vip.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.util.AppMarketManager;

/**
 * 好评送VIP：在选中的应用市场打开本应用的页面；回到主界面时提交领取
 */
public class VAAppMarketActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        intent.setPackage(AppMarketManager.getMarketPkgName());
        startActivity(intent);
        finish();
    }
}
