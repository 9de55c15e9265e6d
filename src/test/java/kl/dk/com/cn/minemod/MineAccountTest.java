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

import java.util.function.BooleanSupplier;

import app.util.CommonDialog;
import cn.com.dk.module.DKUserManager;
import cn.com.dk.module.bean.UserInfo;
import kl.dk.com.cn.minemod.activity.AccountBindEmailActivity;
import kl.dk.com.cn.minemod.activity.AccountFindPasswdActivity;
import kl.dk.com.cn.minemod.activity.LoginAccountActivity;
import kl.dk.com.cn.minemod.activity.ShareSelActivity;
import nxfs.backend.BackendServer;

/**
 * The account part of the app against the backend stand-in: the "mine" tab, account login, e-mail
 * binding, password reset and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class MineAccountTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        server = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        // the user store is a process-wide singleton: start each test with nobody logged in
        DKUserManager.getInstance().clearUserInfo(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.cus_toast_text)).getText().toString();
    }

    private MineFragment openMineTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment mine = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        return mine;
    }

    private LoginAccountActivity loginWith(String account, String password) {
        LoginAccountActivity login = Robolectric.buildActivity(LoginAccountActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_edit)).setText(account);
        ((EditText) login.findViewById(R.id.login_passwd_edit)).setText(password);
        login.findViewById(R.id.logintype_acount_btn).performClick();
        return login;
    }

    private static boolean visible(MineFragment mine, int id) {
        return mine.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void newUserSeesLoginButtonThenTheAccountAfterLogin() throws Exception {
        server.addAccount("alice01", "secret1", "alice@example.com");
        final MineFragment mine = openMineTab();
        assertTrue(visible(mine, R.id.mine_suggest_login_btn));
        assertFalse(visible(mine, R.id.mine_head_ly));

        loginWith("alice01", "secret1");
        waitFor(() -> visible(mine, R.id.mine_head_ly));
        assertFalse(visible(mine, R.id.mine_suggest_login_btn));
        assertEquals("alice01", ((TextView) mine.getView().findViewById(R.id.mine_name_view)).getText().toString());
        assertEquals(4, DKUserManager.getInstance().getUserInfo(app).getLoginFrom());
    }

    @Test
    public void accountLoginChecksFieldsRejectsWrongPasswordAndAsksForEmail() throws Exception {
        int id = server.addAccount("bobby02", "secret2", null);

        loginWith("bobby02", "");
        assertEquals("请输入密码", lastToast());
        loginWith("", "secret2");
        assertEquals("请输入账号", lastToast());
        assertTrue(server.requests().isEmpty());

        loginWith("bobby02", "wrong22");
        waitFor(() -> "wrong account or password".equals(lastToast()));
        assertFalse(DKUserManager.getInstance().getUserInfo(app).isLogin());

        LoginAccountActivity login = loginWith("bobby02", "secret2");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AccountBindEmailActivity.class.getName(), next.getComponent().getClassName());
        UserInfo user = DKUserManager.getInstance().getUserInfo(app);
        assertEquals(id, user.getAccountId());
        assertEquals(server.tokenOf(id), user.getToken());
    }

    @Test
    public void bindEmailStoresItOnTheServerAndGoesToTheMainScreen() throws Exception {
        final int id = server.addAccount("carol03", "secret3", null);
        LoginAccountActivity login = loginWith("carol03", "secret3");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        AccountBindEmailActivity bind = Robolectric.buildActivity(AccountBindEmailActivity.class).setup().get();
        assertEquals("carol03", ((EditText) bind.findViewById(R.id.bindemail_account_edit)).getText().toString());
        ((EditText) bind.findViewById(R.id.bindemail_email_edit)).setText("carol");
        bind.findViewById(R.id.bindemail_email_btn).performClick();
        assertEquals("请输入正确的邮箱地址", lastToast());

        ((EditText) bind.findViewById(R.id.bindemail_email_edit)).setText("carol@example.com");
        bind.findViewById(R.id.bindemail_email_btn).performClick();
        CommonDialog confirm = (CommonDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.common_dialog_btn_positive).performClick();
        waitFor(bind::isFinishing);
        assertEquals("carol@example.com", server.account(id).getString("email"));
        assertEquals("com.nxfs.action.MAIN_ACTIVITY", shadowOf(bind).getNextStartedActivity().getAction());
    }

    @Test
    public void passwordResetMailsANewPassword() throws Exception {
        server.addAccount("dave004", "secret4", "dave@example.com");
        AccountFindPasswdActivity find = Robolectric.buildActivity(AccountFindPasswdActivity.class).setup().get();
        ((EditText) find.findViewById(R.id.findpw_account_edit)).setText("dave004");
        find.findViewById(R.id.findpw_acount_btn).performClick();
        assertEquals("请输入邮箱地址", lastToast());

        ((EditText) find.findViewById(R.id.findpw_passwd_edit)).setText("dave@example.com");
        find.findViewById(R.id.findpw_acount_btn).performClick();
        waitFor(() -> server.lastMailedPassword("dave004") != null && ShadowDialog.getLatestDialog() instanceof CommonDialog);
        CommonDialog done = (CommonDialog) ShadowDialog.getLatestDialog();
        done.findViewById(R.id.common_dialog_btn_positive).performClick();
        assertTrue(find.isFinishing());
    }

    @Test
    public void logoutFromTheMineTabClearsTheLocalUser() throws Exception {
        final int id = server.addAccount("erin005", "secret5", "erin@example.com");
        loginWith("erin005", "secret5");
        waitFor(() -> DKUserManager.getInstance().getUserInfo(app).isLogin());

        final MineFragment mine = openMineTab();
        assertTrue(visible(mine, R.id.mine_head_ly));
        mine.getView().findViewById(R.id.mine_account_change_ly).performClick();
        waitFor(() -> server.tokenOf(id) == null && !DKUserManager.getInstance().getUserInfo(app).isLogin());
        waitFor(() -> visible(mine, R.id.mine_suggest_login_btn));
        assertFalse(visible(mine, R.id.mine_head_ly));
        assertNull(DKUserManager.getInstance().getUserInfo(app).getUsername());
    }

    @Test
    public void shareFetchesTheInvitationAndSendsItToAWeChatChat() throws Exception {
        server.addAccount("fred006", "secret6", "fred@example.com");
        loginWith("fred006", "secret6");
        waitFor(() -> DKUserManager.getInstance().getUserInfo(app).isLogin());
        final MineFragment mine = openMineTab();
        mine.getView().findViewById(R.id.mine_shareapp_ly).performClick();
        waitFor(() -> shadowOf(mine.getActivity()).peekNextStartedActivity() != null);
        Intent pick = shadowOf(mine.getActivity()).getNextStartedActivity();
        ShareSelActivity sel = Robolectric.buildActivity(ShareSelActivity.class, pick).setup().get();

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        sel.findViewById(R.id.share_wx_friend_btn).performClick();
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertNotNull(toWeChat);
        // WeChat's scene for a chat is 0 (Moments 1, Favorites 2)
        assertEquals(0, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertTrue(sel.isFinishing());
    }
}
