/*
 * Drives the real screens and the DKUserManager singleton against a BackendServer started fresh
 * for each test, filling in fields and clicking buttons as a user would. Network replies arrive on
 * other threads, so every check goes through waitFor, which keeps idling the main looper until the
 * condition holds. Started intents are taken from the application shadow. Robolectric does not
 * launch them, so a test that follows the app to the next screen opens that activity itself with
 * the captured intent. Each test registers its own accounts on the server. The user store is
 * cleared before the test and all opened screens are torn down after it.
 */
package kl.dk.com.cn.minemod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import app.util.AccountApi;
import app.util.AppApi;
import app.util.AppMarketManager;
import app.util.CommonDialog;
import app.util.UpgradeDialog;
import cn.com.dk.module.DKUserManager;
import cn.com.dk.module.UserStatusListener;
import cn.com.dk.module.eUserStatus;
import cn.com.dk.module.bean.UserInfo;
import cn.com.dk.network.JsonCallback;
import kl.dk.com.cn.minemod.activity.AccountBindEmailActivity;
import kl.dk.com.cn.minemod.activity.AccountFindPasswdActivity;
import kl.dk.com.cn.minemod.activity.AccountModifyPasswdActivity;
import kl.dk.com.cn.minemod.activity.LoginAccountActivity;
import kl.dk.com.cn.minemod.activity.LoginTypeActivity;
import kl.dk.com.cn.minemod.activity.ShareSelActivity;
import kl.dk.com.cn.minemod.bean.RspShareBean;
import nxfs.backend.BackendServer;

/**
 * The account part of the app against the backend stand-in: the "mine" tab, account login, e-mail
 * binding, password reset and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class MineAccountTest {

    /**
     * Started in setUp and stopped in tearDown, so no account, token or mail carries over to the
     * next test.
     */
    private BackendServer server;
    private Application app;
    /**
     * Every activity opened through open(), kept so tearDown can take each one down again.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        server = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        // the user store is a process-wide singleton: start each test with nobody logged in
        DKUserManager.getInstance().clearUserInfo(app);
    }

    @After
    public void tearDown() {
        // screens left open would keep receiving login events (the bus outlives a test)
        for (ActivityController<?> screen : screens) {
            // Follows the lifecycle order, pause before stop before destroy, as a real activity
            // would be taken down.
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * setup() runs create, start and resume and makes the window visible, so views can be clicked
     * on return.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Polls up to 1000 times with a 10 ms sleep each, so it gives up after roughly ten seconds
     * plus the time spent idling. Each turn idles the main looper so callbacks posted from network
     * threads get to run. The idle and check after the loop also pass a condition that only became
     * true on the last turn.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits for the app to start a screen matching want (screens started before it are skipped). */
    private Intent waitForStarted(Predicate<Intent> want) throws InterruptedException {
        // A one-element array, because the lambda may only capture effectively final locals.
        final Intent[] found = {null};
        waitFor(() -> {
            // Drains the started intents one by one and stops at the first match. Intents that do
            // not match are consumed and lost, so a later wait cannot see a screen started before
            // the one it waits for.
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                found[0] = want.test(i) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static boolean isBindEmail(Intent i) {
        // Implicit intents have no component, hence the null check before comparing class names.
        return i.getComponent() != null && AccountBindEmailActivity.class.getName().equals(i.getComponent().getClassName());
    }

    /**
     * Idles first so a toast posted to the looper is shown. Returns null when no toast exists, and
     * otherwise reads the text view with id cus_toast_text inside the toast's own view.
     */
    static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.cus_toast_text)).getText().toString();
    }

    /**
     * Hosts the tab in a bare FragmentActivity; commitNow makes the fragment's view exist by the
     * time this returns.
     */
    private MineFragment openMineTab() {
        FragmentActivity host = open(FragmentActivity.class, null);
        MineFragment mine = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        return mine;
    }

    /**
     * Only clicks the login button; the request runs on, and the caller decides what to wait for.
     */
    private LoginAccountActivity loginWith(String account, String password) {
        LoginAccountActivity login = open(LoginAccountActivity.class, null);
        ((EditText) login.findViewById(R.id.login_account_edit)).setText(account);
        ((EditText) login.findViewById(R.id.login_passwd_edit)).setText(password);
        login.findViewById(R.id.logintype_acount_btn).performClick();
        return login;
    }

    /**
     * Checks only the view's own visibility flag, not whether its parents are shown.
     */
    private static boolean visible(MineFragment mine, int id) {
        return mine.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Syncs the stored user with the server; returns the listener call it ended with. */
    private String syncUserStatus() throws InterruptedException {
        // Stays null through onSyncStarted, so the wait only ends on one of the three outcomes.
        final String[] result = {null};
        DKUserManager.getInstance().syncUserStatus(app, new UserStatusListener() {
            @Override
            public void onSyncStarted() {
            }

            @Override
            public void onLoginSucceeded() {
                result[0] = "login succeeded";
            }

            @Override
            public void onLoginFailed() {
                result[0] = "login failed";
            }

            @Override
            public void onSyncFailed() {
                result[0] = "sync failed";
            }
        });
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /**
     * Waits for both the screen closing and the ONLINE status, then returns the token the app
     * stored.
     */
    private String loggedIn(String account, String password) throws InterruptedException {
        // The login screen closes once the login's own user-info request has ended.
        final LoginAccountActivity login = loginWith(account, password);
        waitFor(() -> login.isFinishing() && DKUserManager.getInstance().getUserStatus(app) == eUserStatus.ONLINE);
        return DKUserManager.getInstance().getUserInfo(app).getToken();
    }

    @Test
    public void syncWithTheServerUnreachableKeepsTheLogin() throws Exception {
        server.addAccount("hank007", "secret7", "hank@example.com");
        String token = loggedIn("hank007", "secret7");

        // Port 1 on loopback normally refuses the connection at once, so the sync fails without a
        // long timeout.
        System.setProperty("nxfs.server", "http://127.0.0.1:1"); // nothing listens there
        try {
            assertEquals("sync failed", syncUserStatus());
        } finally {
            // Restored in finally, so the rest of this test and later requests go to the running
            // server again.
            System.setProperty("nxfs.server", server.baseUrl());
        }
        // An unreachable server only makes the status OFFLINE; the stored token is kept for the
        // next try.
        assertEquals(eUserStatus.OFFLINE, DKUserManager.getInstance().getUserStatus(app));
        assertEquals(token, DKUserManager.getInstance().getUserInfo(app).getToken());

        // The same token, with the server reachable again, brings the status back to ONLINE.
        assertEquals("login succeeded", syncUserStatus());
        assertEquals(eUserStatus.ONLINE, DKUserManager.getInstance().getUserStatus(app));
    }

    @Test
    public void syncAfterTheServerDroppedTheTokenEndsTheLogin() throws Exception {
        final int id = server.addAccount("ivan008", "secret8", "ivan@example.com");
        loggedIn("ivan008", "secret8");
        // The request is asynchronous with a null callback, so the next line polls the server
        // until the token is gone.
        AccountApi.logout(app, null); // on the server only
        waitFor(() -> server.tokenOf(id) == null);

        // The server no longer knows the token, so the sync ends in a failed login and a NOLOGIN
        // status.
        assertEquals("login failed", syncUserStatus());
        assertEquals(eUserStatus.NOLOGIN, DKUserManager.getInstance().getUserStatus(app));
    }

    @Test
    public void newUserSeesLoginButtonThenTheAccountAfterLogin() throws Exception {
        server.addAccount("alice01", "secret1", "alice@example.com");
        final MineFragment mine = openMineTab();
        // Logged out, the tab shows the login button and hides the account header.
        assertTrue(visible(mine, R.id.mine_suggest_login_btn));
        assertFalse(visible(mine, R.id.mine_head_ly));

        loginWith("alice01", "secret1");
        // The tab updates itself after the login, with no screen reopened, so the wait is on the
        // header becoming visible.
        waitFor(() -> visible(mine, R.id.mine_head_ly));
        assertFalse(visible(mine, R.id.mine_suggest_login_btn));
        assertEquals("alice01", ((TextView) mine.getView().findViewById(R.id.mine_name_view)).getText().toString());
        assertEquals(4, DKUserManager.getInstance().getUserInfo(app).getLoginFrom());
    }

    @Test
    public void accountLoginChecksFieldsRejectsWrongPasswordAndAsksForEmail() throws Exception {
        int id = server.addAccount("bobby02", "secret2", null);

        // Empty password, then empty account: both are refused on the device before any request is
        // made.
        loginWith("bobby02", "");
        assertEquals("请输入密码", lastToast());
        loginWith("", "secret2");
        assertEquals("请输入账号", lastToast());
        // Proves that neither refused attempt reached the server.
        assertTrue(server.requests().isEmpty());

        loginWith("bobby02", "wrong22");
        // The rejection arrives asynchronously, so the wait is on the toast text rather than an
        // immediate check.
        waitFor(() -> "wrong account or password".equals(lastToast()));
        assertFalse(DKUserManager.getInstance().getUserInfo(app).isLogin());

        // The account has no e-mail, so a successful login leads to the bind-e-mail screen instead
        // of the main screen.
        LoginAccountActivity login = loginWith("bobby02", "secret2");
        waitForStarted(MineAccountTest::isBindEmail);
        UserInfo user = DKUserManager.getInstance().getUserInfo(app);
        assertEquals(id, user.getAccountId());
        // The stored token must be the one the server issued to this account.
        assertEquals(server.tokenOf(id), user.getToken());
    }

    @Test
    public void bindEmailStoresItOnTheServerAndGoesToTheMainScreen() throws Exception {
        final int id = server.addAccount("carol03", "secret3", null);
        LoginAccountActivity login = loginWith("carol03", "secret3");
        waitForStarted(MineAccountTest::isBindEmail);

        // Opened with no intent, yet the account field is filled in, so the screen reads it from
        // the stored user.
        AccountBindEmailActivity bind = open(AccountBindEmailActivity.class, null);
        assertEquals("carol03", ((EditText) bind.findViewById(R.id.bindemail_account_edit)).getText().toString());
        ((EditText) bind.findViewById(R.id.bindemail_email_edit)).setText("carol");
        bind.findViewById(R.id.bindemail_email_btn).performClick();
        // An address without a domain is refused on the device with a toast.
        assertEquals("请输入正确的邮箱地址", lastToast());

        ((EditText) bind.findViewById(R.id.bindemail_email_edit)).setText("carol@example.com");
        bind.findViewById(R.id.bindemail_email_btn).performClick();
        // A confirmation dialog comes before the request; only its positive button sends it.
        CommonDialog confirm = (CommonDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.common_dialog_btn_positive).performClick();
        waitForStarted(i -> "com.nxfs.action.MAIN_ACTIVITY".equals(i.getAction()));
        assertTrue(bind.isFinishing());
        // Reads the account back from the server to prove the e-mail was stored there, not only
        // locally.
        assertEquals("carol@example.com", server.account(id).getString("email"));
    }

    @Test
    public void passwordResetMailsANewPassword() throws Exception {
        server.addAccount("dave004", "secret4", "dave@example.com");
        AccountFindPasswdActivity find = open(AccountFindPasswdActivity.class, null);
        ((EditText) find.findViewById(R.id.findpw_account_edit)).setText("dave004");
        find.findViewById(R.id.findpw_acount_btn).performClick();
        // Only the account is filled in, so the form is refused before any request.
        assertEquals("请输入邮箱地址", lastToast());

        ((EditText) find.findViewById(R.id.findpw_passwd_edit)).setText("dave@example.com");
        find.findViewById(R.id.findpw_acount_btn).performClick();
        // Both conditions are needed: the server must have mailed a password, and the app must
        // show its result dialog.
        waitFor(() -> server.lastMailedPassword("dave004") != null && ShadowDialog.getLatestDialog() instanceof CommonDialog);
        CommonDialog done = (CommonDialog) ShadowDialog.getLatestDialog();
        done.findViewById(R.id.common_dialog_btn_positive).performClick();
        // Confirming the result dialog closes the reset screen.
        assertTrue(find.isFinishing());
    }

    @Test
    public void logoutFromTheMineTabClearsTheLocalUser() throws Exception {
        final int id = server.addAccount("erin005", "secret5", "erin@example.com");
        loginWith("erin005", "secret5");
        // the login is over once the main screen opens (the account has an e-mail)
        waitForStarted(i -> "com.nxfs.action.MAIN_ACTIVITY".equals(i.getAction()));

        final MineFragment mine = openMineTab();
        assertTrue(visible(mine, R.id.mine_head_ly));
        // This row logs out: the server drops the token and the local user is cleared; the first
        // wait checks both.
        mine.getView().findViewById(R.id.mine_account_change_ly).performClick();
        waitFor(() -> server.tokenOf(id) == null && !DKUserManager.getInstance().getUserInfo(app).isLogin());
        // The tab switches back to the login button by itself once the logout has ended.
        waitFor(() -> visible(mine, R.id.mine_suggest_login_btn));
        assertFalse(visible(mine, R.id.mine_head_ly));
        // The local user keeps no username after logout.
        assertNull(DKUserManager.getInstance().getUserInfo(app).getUsername());
    }

    /** Taps the share row and returns the share picker the tab opens. */
    private Intent share(MineFragment mine) throws InterruptedException {
        mine.getView().findViewById(R.id.mine_shareapp_ly).performClick();
        return waitForStarted(i -> i.getComponent() != null
                && ShareSelActivity.class.getName().equals(i.getComponent().getClassName()));
    }

    private static String inviteUrl(Intent pick) {
        // The picker carries the fetched invitation as a serializable extra under this key.
        return ((RspShareBean) pick.getSerializableExtra("DKIntentFactory.EXTRANS_KEY1")).getTargetUrl();
    }

    @Test
    public void shareFetchesTheInvitationAndSendsItToAWeChatChat() throws Exception {
        int fred = server.addAccount("fred006", "secret6", "fred@example.com");
        loginWith("fred006", "secret6");
        waitFor(() -> DKUserManager.getInstance().getUserInfo(app).isLogin());
        final MineFragment mine = openMineTab();
        Intent pick = share(mine);
        // The invitation link names the logged-in account id as its inviter.
        assertTrue(inviteUrl(pick).endsWith("inviter=" + fred));
        ShareSelActivity sel = open(ShareSelActivity.class, pick);

        // Registers a package with this name on the shadow package manager, so the app finds the
        // WeChat app installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        sel.findViewById(R.id.share_wx_friend_btn).performClick();
        // Only the intent sent to WeChat carries the scene extra, so matching on it skips any
        // other screens.
        Intent toWeChat = waitForStarted(i -> i.hasExtra("_wxapi_sendmessagetowx_req_scene"));
        // WeChat's scene for a chat is 0 (Moments 1, Favorites 2)
        assertEquals(0, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // The picker closes once the message has been handed over.
        assertTrue(sel.isFinishing());

        // the next user shares their own invitation
        mine.getView().findViewById(R.id.mine_account_change_ly).performClick();
        waitFor(() -> visible(mine, R.id.mine_suggest_login_btn));
        int gina = server.addAccount("gina006", "secret6", "gina@example.com");
        loginWith("gina006", "secret6");
        waitFor(() -> visible(mine, R.id.mine_head_ly));
        // The second share carries the new account id, so the first user's invitation is not
        // reused.
        assertTrue(inviteUrl(share(mine)).endsWith("inviter=" + gina));
    }

    @Test
    public void buyRecordAsksALoggedOutUserToLogInAndOpensAfterTheLogin() throws Exception {
        server.addAccount("gina007", "secret7", "gina@example.com");
        final MineFragment mine = openMineTab();
        // Logged out, the buy-record row starts no screen right away.
        mine.getView().findViewById(R.id.mine_buyreocde_ly).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing started means the tab is holding the request until a login.
        assertNull(shadowOf(mine.getActivity()).getNextStartedActivity());

        loginWith("gina007", "secret7");
        // The login alone opens the held order screen, with no second click on the row.
        waitForStarted(i -> "com.va.action.VAVIP_ORDER_AACTIVITY".equals(i.getAction()));
    }

    @Test
    public void changePasswordRowOfAnAccountLoginChangesThePassword() throws Exception {
        server.addAccount("hank008", "secret8", "hank@example.com");
        final MineFragment mine = openMineTab();
        // logged out, the row does nothing
        mine.getView().findViewById(R.id.mine_mdf_pass_ly).performClick();
        assertNull(shadowOf(mine.getActivity()).getNextStartedActivity());
        loginWith("hank008", "secret8");
        waitForStarted(i -> "com.nxfs.action.MAIN_ACTIVITY".equals(i.getAction()));
        // After the account login the change-password row is shown.
        assertTrue(visible(mine, R.id.mine_mdf_pass_ly));

        mine.getView().findViewById(R.id.mine_mdf_pass_ly).performClick();
        // The row starts an implicit intent by action; the next statement confirms it resolves to
        // the modify-password activity.
        Intent modify = waitForStarted(i -> "cn.com.solnolia.action.mdypasswd".equals(i.getAction()));
        assertEquals(AccountModifyPasswdActivity.class.getName(),
                app.getPackageManager().resolveActivity(modify, 0).activityInfo.name);
        AccountModifyPasswdActivity screen = open(AccountModifyPasswdActivity.class, modify);
        ((EditText) screen.findViewById(R.id.modifypw_old_edit)).setText("secret8");
        ((EditText) screen.findViewById(R.id.modifypw_new_edit)).setText("short");
        screen.findViewById(R.id.modifypw_btn).performClick();
        // A new password under six characters is refused on the device with a toast.
        assertEquals("密码长度不得小于6位", lastToast());
        ((EditText) screen.findViewById(R.id.modifypw_new_edit)).setText("newpass8");
        screen.findViewById(R.id.modifypw_btn).performClick();
        // The screen closes after the server accepts the change.
        waitFor(screen::isFinishing);

        // Logging in with the new password proves the change reached the server.
        loginWith("hank008", "newpass8");
        waitForStarted(i -> "com.nxfs.action.MAIN_ACTIVITY".equals(i.getAction()));
    }

    @Test
    public void loginButtonOpensTheLoginChoiceWhoseAccountButtonAndForgotLinkOpenTheirScreens() throws Exception {
        MineFragment mine = openMineTab();
        mine.getView().findViewById(R.id.mine_suggest_login_btn).performClick();
        // Takes the first started screen whatever it is; the next statement checks what it
        // resolves to.
        Intent choice = waitForStarted(i -> true);
        assertEquals(LoginTypeActivity.class.getName(), app.getPackageManager().resolveActivity(choice, 0).activityInfo.name);
        LoginTypeActivity type = open(LoginTypeActivity.class, choice);
        type.findViewById(R.id.logintype_account_btn).performClick();
        // The login-type screen starts the account screen straight away, so no wait is needed.
        Intent next = shadowOf(type).getNextStartedActivity();
        assertEquals(LoginAccountActivity.class.getName(), next.getComponent().getClassName());
        // The login-type screen closes behind the account screen it starts.
        assertTrue(type.isFinishing());

        LoginAccountActivity login = open(LoginAccountActivity.class, next);
        login.findViewById(R.id.logintype_acount_find_pw).performClick();
        assertEquals(AccountFindPasswdActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The login screen stays open under the forgot-password screen, unlike the login-type
        // screen.
        assertFalse(login.isFinishing());
    }

    @Test
    public void mineTabShowsTheServerVipStateAndAnswersTheUpdateAndContactRows() throws Exception {
        final int id = server.addAccount("ivan009", "secret9", "ivan@example.com");
        loginWith("ivan009", "secret9");
        waitForStarted(i -> "com.nxfs.action.MAIN_ACTIVITY".equals(i.getAction()));
        final MineFragment mine = openMineTab();
        final TextView desc = (TextView) mine.getView().findViewById(R.id.mine_desc_view);
        // A new account is not VIP, and the description waits for the not-VIP text.
        waitFor(() -> app.getString(R.string.use_not_vip).equals(desc.getText().toString()));

        // the trial the server grants shows once the VIP time is fetched again (as the VIP tab does)
        AppApi.receiveVipTime(app, new JsonCallback<Object>() {
            @Override
            public void onSuccess(int rspCode, Object data) {
                // Forwards the VIP info to AppMarketManager once the fetch succeeds; the tab is
                // expected to follow.
                AppMarketManager.postVipInfo(app, 1, id, 1);
            }

            @Override
            public void onError(int httpCode, int rspCode, String msg) {
            }
        });
        // use_vip formatted with an empty argument is the fixed prefix; the rest of the text
        // differs, so only the prefix is compared.
        waitFor(() -> visible(mine, R.id.vip_icon) && desc.getText().toString().startsWith(app.getString(R.string.use_vip, "")));

        mine.getView().findViewById(R.id.mine_check_update_ly).performClick();
        // With the server's default version, the check reports that the app is up to date.
        waitFor(() -> "当前已是最新版本！".equals(lastToast()));
        // A higher version on the server makes the same row open an upgrade dialog and show the
        // new-version mark.
        server.setVersion("9.0", 0, "new");
        mine.getView().findViewById(R.id.mine_check_update_ly).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        assertTrue(visible(mine, R.id.mine_check_version_new_view));
        // Dismissed so the dialog looked up next is the contact dialog, not this one.
        ShadowDialog.getLatestDialog().dismiss();

        mine.getView().findViewById(R.id.mine_contact_us_ly).performClick();
        assertEquals(app.getString(R.string.vapp_content_qq_group_tip), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(cn.com.dk.common.R.id.common_dialog_tv_content)).getText().toString());
    }
}
