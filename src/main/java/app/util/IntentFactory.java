/*
 * Builds the Intents that move the app between its screens and a few system pages, and starts some
 * of them directly. Most screens are reached by an implicit Intent carrying only an action string,
 * so Android resolves the target from the manifest filters. Parameters travel as extras under the
 * shared keys EXTRA_KEY1 and EXTRA_KEY2. The create methods return an Intent for the caller to
 * start. dialNumber, openInnerWeb and openWifiSettings call startActivity themselves, and all
 * openInnerWeb overloads funnel into the one that takes a WebData and a newTask flag.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.dk.web.InnerWebActivity;
import cn.com.dk.web.InnerWebActivity.WebData;

public final class IntentFactory {
    /**
     * Both keys are reused by many intents with different value types (String, boolean, int), so a
     * receiver must read each key with the getter that matches the intent it was started by.
     */
    public static final String EXTRA_KEY1 = "DKIntentFactory.EXTRANS_KEY1";
    public static final String EXTRA_KEY2 = "DKIntentFactory.EXTRANS_KEY2";

    /**
     * Action strings that Android matches against intent filters; a filter must declare exactly
     * this text or the intent will not resolve.
     */
    private static String UPLOAD_ACTION = "com.dk.sapp.action.UPLOAD_ACTIVITY";
    private static String COMMONTIP_ACTION = "com.dk.action.COMMONTIP_ACTIVITY";

    public static Intent createUploadIntent() {
        Intent intent = new Intent(UPLOAD_ACTION);
        return intent;
    }

    /**
     * 创建提示动作
     *
     * @param title
     * @param msg
     * @return
     */
    public static Intent createCommonTipIntent(String title, String msg) {
        // The title always goes under EXTRA_KEY1 and the message under EXTRA_KEY2, and either may
        // be null.
        Intent intent = new Intent(COMMONTIP_ACTION);
        intent.putExtra(EXTRA_KEY1, title);
        intent.putExtra(EXTRA_KEY2, msg);
        return intent;
    }

    public static Intent createMemoIntent() {
        Intent intent = new Intent("com.dk.action.MEMO_ACTIVITY");
        return intent;
    }

    public static Intent createStartIntent(String entrytype) {
        Intent intent = new Intent("com.dk.action.START_ACTIVITY");
        intent.putExtra(EXTRA_KEY1, entrytype);
        return intent;
    }

    public static Intent createGestureLockIntent(boolean isSetting) {
        Intent intent = new Intent("com.dk.action.GESTURELOCK_ACTIVITY");
        // Stored as a boolean, so the receiving screen must use getBooleanExtra rather than
        // getStringExtra for EXTRA_KEY1 here.
        intent.putExtra(EXTRA_KEY1, isSetting);
        return intent;
    }

    public static Intent createResetPasswordIntent(String skinType) {
        Intent intent = new Intent("com.dk.action.RESETPW_ACTIVITY");
        intent.putExtra(EXTRA_KEY1, skinType);
        return intent;
    }

    public static Intent createShareIntent() {
        Intent intent = new Intent("com.dk.sapp.action.SHARE_ACTIVITY");
        return intent;
    }

    public static Intent createFreeSkinOverdueIntent() {
        Intent intent = new Intent("com.dk.action.FREESKIN_OVERDUE_ACTIVITY");
        return intent;
    }

    public static Intent createMusicPlayIntent() {
        Intent intent = new Intent("com.dk.action.MUSICPLAY_ACTIVITY");
        return intent;
    }

    /**
     * Jump to wallpaper page.
     *
     * @return
     */
    public static Intent createWallpaperIntent() {
        Intent intent = new Intent("com.dk.action.WALLPAPER_ACTIVITY");
        return intent;
    }

    public static Intent createCategoryMenuIntent() {
        Intent intent = new Intent("com.dk.action.CATEMENU_ACTIVITY");
        return intent;
    }

    public static Intent createSamallIntent() {
        Intent intent = new Intent("com.dk.sapp.action.SAMALL");
        return intent;
    }

    /**
     * Returns null for a null or empty number instead of an Intent, so callers must check the
     * result before starting it, as dialNumber does.
     */
    public static Intent createDialIntent(String telnumber) {
        Intent intent = null;
        if (!TextUtils.isEmpty(telnumber)) {
            // Dashes and spaces are stripped before building the tel: URI, so "123-456 789"
            // becomes "tel:123456789"; other characters pass through unchanged.
            telnumber = telnumber.replace("-", "").replace(" ", "");
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telnumber));
            // NEW_TASK lets the dialer be started from a non-Activity Context such as the
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    /**
     * Store purchase page intent.
     *
     * @param skincode skin code, used when type is 1
     * @param id       goods ID, used when type is 0
     * @param type     store type
     * @return Intent
     */
    public static Intent createSamallBuyIntent(String skincode, int id, int type) {
        Bundle b = new Bundle();
        if (1 == type) {
            b.putString(EXTRA_KEY2, skincode);
        } else if (type == 0) {
            b.putInt(EXTRA_KEY2, id);
        }

        // The type is always stored, so the receiver can read EXTRA_KEY1 first to know how to read
        // EXTRA_KEY2.
        b.putInt(EXTRA_KEY1, type);
        Intent intent = new Intent("com.dk.sapp.action.SAMALLBUY");
        intent.putExtras(b);
        return intent;
    }

    /**
     * 拨打电话号码
     *
     * @param context
     * @param telnumber
     */
    public static void dialNumber(Context context, String telnumber) {
        // An empty number yields a null Intent, and the null check below turns that into a silent
        // no-op.
        Intent intent = createDialIntent(telnumber);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Open the built-in WebView page.
     *
     * @param ctx
     * @param title
     * @param url
     */
    public static void openInnerWeb(Context ctx, String title, String url) {
        // Defaults are identify false, direction -1 and no new task.
        openInnerWeb(ctx, title, url, false, -1, false);
    }

    /**
     * Open the built-in WebView page.
     *
     * @param ctx
     * @param title
     * @param url
     * @param identify
     * @param direction
     */
    public static void openInnerWeb(Context ctx, String title, String url, boolean identify, int direction) {
        openInnerWeb(ctx, title, url, identify, direction, false);
    }

    /**
     * Open the built-in WebView page.
     *
     * @param ctx
     * @param title
     * @param url
     * @param identify
     * @param direction
     * @param newTask
     */
    public static void openInnerWeb(Context ctx, String title, String url, boolean identify, int direction,
                                    boolean newTask) {
        // Packs the loose arguments into a WebData so every overload ends in the same
        // startActivity path.
        WebData wb = new WebData();
        wb.oriUrl = url;
        wb.oriTitle = title;
        wb.identify = identify;
        wb.direction = direction;
        openInnerWeb(ctx, wb, newTask);
    }

    public static void openInnerWeb(Context ctx, WebData wb) {
        openInnerWeb(ctx, wb, false);
    }

    /**
     * Open the built-in WebView page (ApplicationContext must pass in FLAG_ACTIVITY_NEW_TASK).
     *
     * @param ctx
     * @param wb
     * @param newTask Make sure the WebView is started in a new task
     */
    public static void openInnerWeb(Context ctx, WebData wb, boolean newTask) {
        // Unlike the other intents here, this one is explicit and names the activity class, so no
        // intent filter is involved.
        Intent intent = new Intent(ctx, InnerWebActivity.class);
        // The whole WebData travels under the key "webData", and any reader must use that same
        // key.
        intent.putExtra("webData", wb);
        // Without NEW_TASK, starting from an application or service Context fails at runtime, so
        // callers holding a non-Activity Context must pass true.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    public static void openWifiSettings(Context ctx) {
        // Started immediately with no check that anything handles the action, so startActivity
        // throws ActivityNotFoundException if no app declares it.
        Intent intent = new Intent("com.magicwifi.action.settting");
        ctx.startActivity(intent);
    }

    public static Intent createLoginIntent(int from) {
        Intent intent = new Intent("cn.com.dk.action.login.activity");
        // Uses its own key "ACT_INT_EXTRAS_KEY" rather than EXTRA_KEY1, so the login screen must
        // read that key for the int.
        intent.putExtra("ACT_INT_EXTRAS_KEY", from);
        return intent;
    }

    public static Intent createMainIntent() {
        Intent intent = new Intent("com.nxfs.action.MAIN_ACTIVITY");
        return intent;
    }

    public static Intent createGoldMasterIntent() {
        return new Intent("com.dk.sapp.action.SAGOLDMASTER");
    }

    public static Intent createBackHomeIntent() {
        Intent intent = new Intent("com.dk.sapp.action.VABACKHOME");
        // NEW_TASK lets this intent be started from a non-Activity Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createVipIntent() {
        Intent intent = new Intent("com.va.action.VAVIPAACTIVITY");
        return intent;
    }

    public static Intent createVipOrderIntent() {
        Intent intent = new Intent("com.va.action.VAVIP_ORDER_AACTIVITY");
        return intent;
    }

    public static Intent createAppMarketIntent() {
        Intent intent = new Intent("com.va.action.APPMARKET_AACTIVITY");
        return intent;
    }

    public static Intent createLoginAccountIntent() {
        Intent intent = new Intent("cn.com.solnolia.action.loginaccount");
        return intent;

    }

    public static Intent createLoginTypeIntent() {
        Intent intent = new Intent("cn.com.solnolia.action.logintype");
        return intent;

    }

    public static Intent createModifyPasswordIntent() {
        Intent intent = new Intent("cn.com.solnolia.action.mdypasswd");
        return intent;

    }

    /**
     * The system's settings page of this app, where the permission the engine needs is granted.
     */
    public static Intent createPermissionIntent(android.app.Activity activity) {
        // The settings screen needs a "package:" URI naming the app; built from the given
        // activity's package name, it opens this app's details page.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        return intent;
    }

}
