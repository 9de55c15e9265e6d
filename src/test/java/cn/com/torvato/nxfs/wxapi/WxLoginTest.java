/*
 * Each test starts a BackendServer, clears the stored user and builds the main screen, then drives
 * the WeChat sign-in by hand. startWxLoginFromMineTab installs a package named com.tencent.mm and
 * taps the mine tab's login button, then the login choice's WeChat button. The WeChat app's answer
 * is built by wxAnswer and delivered by building WXEntryActivity with it. waitFor pumps the main
 * looper until the stored user or the tab shows the result, lastToast reads the custom toast text,
 * and WxSignInHandler.addUser registers a code with its openid, nickname and image.
 */
package cn.com.torvato.nxfs.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cn.com.dk.module.DKUserManager;
import cn.com.dk.module.bean.UserInfo;
import cn.com.solnolia.activity.SAMainActivity;
import kl.dk.com.cn.minemod.MineFragment;
import kl.dk.com.cn.minemod.R;
import kl.dk.com.cn.minemod.activity.LoginTypeActivity;
import nxfs.backend.BackendServer;
import nxfs.wechat.WxSignInHandler;

/**
 * WeChat sign-in from the main screen: the auth request to the WeChat app, its answer through
 * WXEntryActivity, WeChat's sign-in server (stand-in) and the app's backend (stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class WxLoginTest {

    private BackendServer server;
    private Application app;
    private ActivityController<SAMainActivity> main;

    @Before
    public void setUp() {
        server = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        // Starting logged out means each isLogin check shows a login done by the test itself.
        DKUserManager.getInstance().clearUserInfo(app);
        main = Robolectric.buildActivity(SAMainActivity.class).setup();
    }

    @After
    public void tearDown() {
        main.destroy();
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds; idle runs the posted work without
        // advancing the clock.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final idle before the assertion runs any work still posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        // Throws NullPointerException when no toast has been shown.
        return ((TextView) toast.getView().findViewById(R.id.cus_toast_text)).getText().toString();
    }

    /** The intent the WeChat app sends back to WXEntryActivity after the user allowed the login. */
    private Intent wxAuthAnswer(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // An auth answer carrying ERR_OK, the code registered with WxSignInHandler and the state
        // dk_wx_login.
        resp.code = code;
        resp.state = "dk_wx_login";
        return wxAnswer(resp);
    }

    /** The intent the WeChat app sends back to WXEntryActivity with its answer resp. */
    private Intent wxAnswer(BaseResp resp) {
        Bundle bundle = new Bundle();
        // toBundle writes the answer's fields as extras; the command type put below tells which
        // answer class they belong to, and the third test relies on it to send a share answer.
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + app.getPackageName();
        Intent intent = new Intent(app, WXEntryActivity.class).putExtras(bundle);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_wxapi_command_type", resp.getType());
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", 0x28000000);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        // The checksum is computed by the SDK's own function over the same content, SDK version
        // and package as the extras above.
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x28000000, "com.tencent.mm"));
        return intent;
    }

    @Test
    public void wxLoginWithoutWeChatSaysItIsNotInstalled() throws Exception {
        LoginTypeActivity type = Robolectric.buildActivity(LoginTypeActivity.class).setup().get();
        // No WeChat package is installed in this test, so the tap finishes the screen with the
        // not-installed toast.
        type.findViewById(R.id.logintype_wx_btn).performClick();
        assertTrue(type.isFinishing());
        assertEquals(app.getString(R.string.dk_thirdauth_err_wx_notinstalled), lastToast());
        // No request path containing "login" reached the server.
        assertTrue(server.requests().stream().noneMatch(p -> p.contains("login")));
    }

    /** Logs in with WeChat from the mine tab's login button, with WeChat installed; returns the tab. */
    private MineFragment startWxLoginFromMineTab() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registers a package under WeChat's name with the package manager, which gets the login
        // past the not-installed case of the first test.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        MineFragment mine = null;
        // If several fragments match, the last one wins; without any, mine stays null and the
        // click below throws.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = (MineFragment) f;
            }
        }
        mine.getView().findViewById(R.id.mine_suggest_login_btn).performClick();
        // the login choice opens; its WeChat button starts the WeChat login
        Intent choice = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(LoginTypeActivity.class, choice).setup().get()
                .findViewById(R.id.logintype_wx_btn).performClick();
        // Runs the work posted by the WeChat button before the answer is delivered.
        shadowOf(Looper.getMainLooper()).idle();
        return mine;
    }

    @Test
    public void wxAuthAnswerDeliveredToWXEntryActivityCompletesTheLogin() throws Exception {
        WxSignInHandler.addUser("code-1", "openid-wx-1", "微信用户", "http://img.example/1.png");
        MineFragment mine = startWxLoginFromMineTab();

        // Building WXEntryActivity with the answer intent delivers it the way the WeChat app
        // would.
        Robolectric.buildActivity(WXEntryActivity.class, wxAuthAnswer("code-1")).setup();
        waitFor(() -> DKUserManager.getInstance().getUserInfo(app).isLogin());
        UserInfo user = DKUserManager.getInstance().getUserInfo(app);
        // Login type 2 is WeChat, and the stored username is the openid.
        assertEquals(2, user.getLoginFrom());
        assertEquals("openid-wx-1", user.getUsername());
        JSONObject account = server.account(user.getAccountId());
        assertEquals("微信用户", account.getString("wxNickname"));
        assertEquals(2, account.getIntValue("loginFrom"));
        final MineFragment tab = mine;
        // The mine tab refreshes asynchronously to show the WeChat nickname.
        waitFor(() -> "微信用户".equals(((TextView) tab.getView().findViewById(R.id.mine_name_view)).getText().toString()));
    }

    @Test
    public void aNicknameWithAnEmojiIsStoredFiltered() throws Exception {
        // The nickname ends in an emoji written as a surrogate pair; the server is expected to
        // store it without the emoji.
        WxSignInHandler.addUser("code-2", "openid-wx-2", "微信用户\uD83D\uDE00", "http://img.example/2.png");
        startWxLoginFromMineTab();

        Robolectric.buildActivity(WXEntryActivity.class, wxAuthAnswer("code-2")).setup();
        waitFor(() -> DKUserManager.getInstance().getUserInfo(app).isLogin());
        UserInfo user = DKUserManager.getInstance().getUserInfo(app);
        assertEquals("微信用户", server.account(user.getAccountId()).getString("wxNickname"));
    }

    @Test
    public void aShareAnswerIsNotALoginAndACancelEndsTheLogin() throws Exception {
        startWxLoginFromMineTab();
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        // A share answer with ERR_OK must not count as a login answer.
        Robolectric.buildActivity(WXEntryActivity.class, wxAnswer(shared)).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // the login still waits for its own answer: the cancel
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXEntryActivity.class, wxAnswer(cancelled)).setup();
        // The cancel ends the login with the cancel toast, no logged-in user and no login request.
        assertEquals(app.getString(R.string.dk_thirdauth_err_user_cancel), lastToast());
        assertFalse(DKUserManager.getInstance().getUserInfo(app).isLogin());
        assertTrue(server.requests().stream().noneMatch(p -> p.contains("login")));
    }
}
