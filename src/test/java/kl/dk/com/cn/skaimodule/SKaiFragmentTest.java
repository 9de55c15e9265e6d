/*
 * Runs the real SAMainActivity with two apps installed on the shadow package manager, then clones
 * them, launches, renames, deletes and makes shortcuts through the home tab as a user would. The
 * grid always ends with the add cell, so its count starts at one and every cell is rebuilt on
 * demand through the adapter. Menus, dialogs and lists are worked by finding views by visible text
 * and clicking the nearest clickable ancestor. Asynchronous work is waited out by repeatedly
 * idling the main looper. Clones, the VIP flag and the NxfsVaDBManager singleton are reset after
 * each test so state does not leak between tests.
 */
package kl.dk.com.cn.skaimodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrozo.virtual.client.core.e;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util.AppMarketManager;
import app.util.LoginModelImpl;
import cn.com.dk.lib.even.EventBusManager;
import cn.com.dk.module.eUserStatus;
import cn.com.dk.vapp.bean.VAVipInfoEvent;
import cn.com.dk.module.DKUserManager;
import cn.com.dk.sapp.db.NxfsVaDBManager;
import cn.com.solnolia.activity.SAMainActivity;
import kl.dk.com.cn.skaimodule.activity.LocationSettingsActivity;
import kl.dk.com.cn.skaimodule.activity.MockDeviceActivity;
import kl.dk.com.cn.skaimodule.activity.SKAppListActivity;
import kl.dk.com.cn.skaimodule.activity.SKCreateSourtcutGuideActivity;
import kl.dk.com.cn.skaimodule.activity.SKLaunchAppActivity;
import kl.dk.com.cn.skaimodule.activity.SKNtfSettingActivity;
import nxfs.backend.BackendServer;

/**
 * The home tab of cloned apps, driven from the main screen as a new user uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class SKaiFragmentTest {

    private Application app;
    private BackendServer server;
    /**
     * Every activity started through start(), so tearDown can destroy each one.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Replaced in tests that restart the main screen; helpers always read the current value.
     */
    private SAMainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        // The user store is a process-wide singleton, so each test starts with nobody logged in.
        DKUserManager.getInstance().clearUserInfo(app);
        // Granted up front, so the app's checks for these two permissions pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                "com.android.launcher.permission.INSTALL_SHORTCUT");
        // Both are installed on the shadow package manager before the main screen starts, so the
        // app list can offer them.
        installOnDevice("com.example.notes", "Notes");
        installOnDevice("com.example.chat", "Chat");
        main = start(SAMainActivity.class, new Intent(app, SAMainActivity.class));
        // Only the add cell is shown at first.
        waitFor(() -> grid().getAdapter().getCount() == 1);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        // Removes every clone for every user, so the next test starts with an empty grid.
        for (e.InstalledApp clone : e.b().getInstalledApps()) {
            for (int user : clone.getInstalledUsers()) {
                e.b().uninstallPackageAsUser(clone.packageName, user);
            }
        }
        AppMarketManager.setVip(accountId(), false);
        // Clears the stored singleton, so the next test builds its own manager instead of reusing
        // this one's.
        resetDbManager();
        server.stop();
    }

    @Test
    public void newUserAddsTwoAppsFromTheListAndSeesBothOnTheGrid() {
        addFromList("Notes");
        addFromList("Chat");

        // New clones take their place before the add cell, in the order they were added.
        assertEquals("[Notes, Chat, 添加应用]", cellNames().toString());
        assertTrue(e.b().isAppInstalled("com.example.notes"));
        assertTrue(e.b().isAppInstalled("com.example.chat"));
    }

    @Test
    public void tappingACloneLaunchesItThroughTheLaunchScreen() {
        addFromList("Notes");

        cell(0).performClick();
        // The click only starts the launch screen; it is opened here with the captured intent.
        Intent launch = shadowOf(main).getNextStartedActivity();
        assertEquals(SKLaunchAppActivity.class.getName(), launch.getComponent().getClassName());
        SKLaunchAppActivity screen = start(SKLaunchAppActivity.class, launch);

        assertNotNull(findText(screen.getWindow().getDecorView(), "正在启动 Notes"));
        // The launch screen closes by itself once the launch is done.
        waitFor(screen::isFinishing);
    }

    @Test
    public void unreadBadgeCountsNotificationsAndLaunchClearsIt() {
        addFromList("Chat");

        // Two calls for the chat package are expected to show a badge reading 2.
        com.elrozo.ntf.a.a().a("com.example.chat", 0);
        com.elrozo.ntf.a.a().a("com.example.chat", 0);
        idle();
        TextView badge = (TextView) cell(0).findViewById(R.id.sk_home_item_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        cell(0).performClick();
        // cell() rebuilds the view, so this reads the badge from current data after the click.
        assertEquals(View.GONE, cell(0).findViewById(R.id.sk_home_item_badge).getVisibility());
        assertEquals(0, com.elrozo.ntf.a.a().c("com.example.chat", 0));
    }

    @Test
    public void renameIsStoredAndSurvivesARestart() throws Exception {
        addFromList("Chat");

        rename(0, "Work chat");
        assertEquals("Work chat", cellNames().get(0));

        // Dropping the singleton and starting a new main screen makes the grid load the rename
        // from storage.
        resetDbManager();
        main = start(SAMainActivity.class, new Intent(app, SAMainActivity.class));
        // Two cells: the clone and the add cell.
        waitFor(() -> grid().getAdapter().getCount() == 2);
        assertEquals("Work chat", cellNames().get(0));
    }

    @Test
    public void anEmptyRenameIsRefusedAndTheDialogStaysOpen() {
        addFromList("Chat");

        Dialog dialog = rename(0, "");

        assertTrue(dialog.isShowing());
        assertEquals("请输入内容", lastToast());
        // Nothing is stored for an empty name, and the grid keeps the old label.
        assertTrue(NxfsVaDBManager.getInstance().loadAll().isEmpty());
        assertEquals("Chat", cellNames().get(0));
    }

    @Test
    public void clearDataSaysSo() {
        addFromList("Notes");

        menu(0, "清除数据");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认清除");

        assertEquals("缓存已清理", lastToast());
    }

    @Test
    public void deleteUninstallsTheCloneAndRemovesItsCell() {
        addFromList("Notes");
        addFromList("Chat");

        menu(0, "删除");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认卸载");

        waitFor(() -> !e.b().isAppInstalled("com.example.notes"));
        waitFor(() -> cellNames().size() == 2);
        assertEquals("[Chat, 添加应用]", cellNames().toString());
    }

    @Test
    public void shortcutIsForVipOnlyAndCarriesTheRename() {
        addFromList("Chat");
        rename(0, "Work chat");

        menu(0, "创建桌面快捷方式");
        assertEquals("此功能只对VIP会员开放。", lastToast());

        // Sets VIP for the current account id, which tearDown sets back to false.
        AppMarketManager.setVip(accountId(), true);
        menu(0, "创建桌面快捷方式");
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // This button only opens the guide screen; no shortcut is sent.
        clickText(confirm, "去了解怎么开启");
        assertEquals(SKCreateSourtcutGuideActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the WeChat SDK's registration broadcast at app start comes first
        int before = shadowOf(app).getBroadcastIntents().size();
        menu(0, "创建桌面快捷方式");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我发誓已开启");
        waitFor(() -> shadowOf(app).getBroadcastIntents().size() > before);
        // The shortcut is the first broadcast after the count taken before the menu, so earlier
        // broadcasts are skipped.
        Intent shortcut = shadowOf(app).getBroadcastIntents().get(before);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        // The shortcut carries the renamed label, not the app's own label.
        assertEquals("Work chat", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    @Test
    public void cancellingTheInstallModeSwitchKeepsTheMode() {
        addFromList("Notes");
        String label = app.getString(R.string.va_item_cznc);

        menu(0, label);
        // Leaving the first dialog this way must not change the mode.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了");

        // the menu still offers the same switch
        menu(0, label);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定切换");
        // Confirming the switch turns notCopyApk off for the clone.
        waitFor(() -> !e.b().getInstalledAppInfo("com.example.notes").notCopyApk);
    }

    @Test
    public void aSecondCloneNeedsVipAndItsHeldLaunchRunsOnceOnVipInfo() {
        addFromList("Notes");
        server.addAccount("second", "secret", "second@example.com");
        VipInfo vipInfo = new VipInfo();
        // Registered only until the app posts its first VIP info after the login, so the rest of
        // the test starts from a settled state.
        EventBusManager.getInstance().register(vipInfo);
        logIn("second");
        waitFor(() -> vipInfo.seen > 0);
        EventBusManager.getInstance().unregister(vipInfo);

        // A second clone without VIP keeps the list open and shows the tip instead.
        assertFalse(pick("Notes").isFinishing());
        assertEquals(app.getString(R.string.va_notvip_singleapp_tip), lastToast());
        int second = accountId();
        AppMarketManager.setVip(second, true);
        addFromList("Notes");
        // The second clone of the same package is installed for user 1 and sits at index 1, after
        // the first clone.
        assertEquals(1, item(1).getUserId());
        AppMarketManager.setVip(second, false);

        // logged out, the launch of user 1 waits for the VIP info
        DKUserManager.getInstance().logout(app, null);
        waitFor(() -> DKUserManager.getInstance().getUserStatus(app) == eUserStatus.NOLOGIN);
        shadowOf(main).clearNextStartedActivities();
        cell(1).performClick();
        // Logged out, the launch of the user 1 clone starts nothing yet.
        assertEquals(null, nextScreen());
        cell(2).performClick(); // "+" leaves the held launch alone
        assertEquals(SKAppListActivity.class.getName(), nextScreen());
        AppMarketManager.setVip(accountId(), true);
        // Posting VIP info with VIP now set releases the held launch.
        EventBusManager.getInstance().post(new VAVipInfoEvent());
        idle();
        SKLaunchAppActivity screen = start(SKLaunchAppActivity.class, shadowOf(main).getNextStartedActivity());
        assertNotNull(findText(screen.getWindow().getDecorView(), "正在启动 Notes"));

        // A second event starts nothing, so the held launch ran only once.
        EventBusManager.getInstance().post(new VAVipInfoEvent());
        idle();
        assertEquals(null, nextScreen());
    }

    @Test
    public void titleBarMenuSpeedsUpAndOpensTheSettingScreens() {
        titleMenu("一键加速");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Advances the looper clock two seconds, which the progress dialog needs before it closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(progress.isShowing());
        assertEquals("加速完成", lastToast());

        titleMenu("虚拟硬件信息");
        // Without VIP the hardware entry only shows a toast; with VIP it opens its screen.
        assertEquals("此功能只对VIP会员开放。", lastToast());
        AppMarketManager.setVip(accountId(), true);
        titleMenu("虚拟硬件信息");
        assertEquals(MockDeviceActivity.class.getName(), nextScreen());

        titleMenu("消息通知设置");
        assertEquals(SKNtfSettingActivity.class.getName(), nextScreen());
    }

    @Test
    public void leavingWithinTwoSecondsOfSpeedUpEndsQuietly() {
        titleMenu("一键加速");
        // Index 0 is the main screen from setUp; destroying it before the delay runs must not
        // leave the dialog showing.
        controllers.get(0).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void locationOpensOnceTheUserHasLoggedIn() {
        AppMarketManager.setDisplayLocation(0);
        titleMenu("虚拟定位");
        // nextScreen consumes the intent it reads, so only this one started screen is checked.
        assertFalse(LocationSettingsActivity.class.getName().equals(nextScreen()));

        server.addAccount("locuser", "secret", "loc@example.com");
        logIn("locuser");
        // The location screen opens by itself after the login; polling nextScreen skips and
        // consumes any other screens.
        waitFor(() -> LocationSettingsActivity.class.getName().equals(nextScreen()));
    }

    @Test
    public void hostGmsIsClonedAtStartAndThePermissionPromptOpensSettings() {
        installOnDevice("com.google.android.gms", "Google services");
        // A second main screen, started after the GMS package exists, clones it on start.
        main = start(SAMainActivity.class, new Intent(app, SAMainActivity.class));
        waitFor(() -> cellNames().toString().equals("[Google services, 添加应用]"));

        fragment().showPermissionDialog();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "GO");
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent points at this app's own details page.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Sees the VIP info the app posts after a login. */
    public static class VipInfo {
        int seen;

        public void onEventMainThread(VAVipInfoEvent event) {
            seen++;
        }
    }

    /**
     * Only the package name, label and source path are set; nonLocalizedLabel is the name the list
     * and grid show.
     */
    private void installOnDevice(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Idles after setup so work posted during start has run before the test goes on.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /**
     * The new clone goes in before the add cell, at index before - 1. With only the add cell
     * (count 1), this waits for two cells and item 0 to finish loading.
     */
    private void addFromList(String label) {
        int before = grid().getAdapter().getCount();
        assertTrue(pick(label).isFinishing());
        waitFor(() -> grid().getAdapter().getCount() == before + 1 && !item(before - 1).isLoading());
    }

    /** Opens the app list from the "+" cell and taps the app. */
    private SKAppListActivity pick(String label) {
        // The add cell is always the last one.
        cell(grid().getAdapter().getCount() - 1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SKAppListActivity.class.getName(), intent.getComponent().getClassName());
        SKAppListActivity list = start(SKAppListActivity.class, intent);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.sk_applist_recycleview);
        waitFor(() -> row(rows, label) != null);
        clickText(row(rows, label), label);
        return list;
    }

    private void logIn(String user) {
        // Every account used here must have been added with the password "secret".
        new LoginModelImpl().login(app, user, "secret", null);
        waitFor(() -> DKUserManager.getInstance().getUserStatus(app) == eUserStatus.ONLINE);
    }

    /** The bound row of the app list showing text, or null. */
    private static View row(RecyclerView rows, String text) {
        RecyclerView.Adapter adapter = rows.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creates and binds a fresh holder for each position, so rows are found whether or not
            // the list has laid them out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (findText(holder.itemView, text) != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    private Dialog rename(int index, String name) {
        menu(index, "重命名");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = findView(dialog.getWindow().getDecorView(), EditText.class);
        input.setText(name);
        clickText(dialog.getWindow().getDecorView(), "确定");
        // Idles so a refused name's toast and a stored name's refresh are both in place before the
        // caller checks.
        idle();
        return dialog;
    }

    private void menu(int index, String entry) {
        // The long click opens the cell menu in the main window, where the entry is found by its
        // text.
        cell(index).performLongClick();
        idle();
        clickText(main.getWindow().getDecorView(), entry);
        idle();
    }

    private void titleMenu(String entry) {
        // The right-hand toolbar button opens the title-bar menu.
        fragment().obtainToolBar().findViewById(cn.com.dk.common.R.id.rlToolBarRight).performClick();
        idle();
        clickText(main.getWindow().getDecorView(), entry);
        idle();
    }

    /** Class name of the next screen the main screen started, or null. */
    private String nextScreen() {
        // Consumes the intent it reads; returns null for none or for an implicit intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    private SKaiFragment fragment() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SKaiFragment) {
                return (SKaiFragment) f;
            }
        }
        throw new AssertionError("no home tab");
    }

    private GridView grid() {
        return (GridView) fragment().getView().findViewById(R.id.sk_home_gradview);
    }

    private io.virtualapp.home.models.AppData item(int index) {
        return (io.virtualapp.home.models.AppData) grid().getAdapter().getItem(index);
    }

    private View cell(int index) {
        // A null convertView makes the adapter build a new view each call, so it always reflects
        // current data but is never the view on screen.
        return grid().getAdapter().getView(index, null, grid());
    }

    private List<String> cellNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid().getAdapter().getCount(); i++) {
            names.add(((TextView) cell(i).findViewById(R.id.sk_home_item_name)).getText().toString());
        }
        return names;
    }

    private int accountId() {
        return DKUserManager.getInstance().getUserInfo(app).getAccountId();
    }

    /**
     * Unlike the other test's helper, this one fails when no toast exists and reads the first
     * TextView in the toast's view.
     */
    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        return findView(toast.getView(), TextView.class).getText().toString();
    }

    private static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no view with text " + text, view);
        // The text is often in a child of the clickable row, so this walks up to the nearest
        // ancestor with a click listener.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static View findText(View view, String text) {
        // Hidden and gone subtrees are skipped, so closed menus and dialogs cannot match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are scanned last to first, so a view drawn on top wins over an earlier one
            // with the same text.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <V extends View> V findView(View view, Class<V> cls) {
        // Depth first, in child order; returns the first view of the class, including the root
        // itself.
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = findView(group.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        // A ten-second deadline; the condition is checked after each idle, so it is tried at least
        // once before a timeout.
        long until = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > until) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
        }
    }

    private static void resetDbManager() throws Exception {
        // Setting the static mInstance field to null makes the next getInstance build a new
        // manager.
        Field f = NxfsVaDBManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
    }
}
