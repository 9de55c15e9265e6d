// Stand-in for the QQ Connect SDK (com.tencent.tauth.Tencent), which is not served. There is no QQ
// app behind it: login reports that nobody is signed in unless a test has set a signed-in user with
// setSignedInUser; sharing reports that QQ is not available.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {

    private static JSONObject signedInUser;
    private static JSONObject signedInProfile;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Test hook: the QQ user that login reports (openid, access_token, expires_in) and the
     * get_user_info answer for it (nickname, figureurl_1, ...). Null for nobody.
     */
    public static void setSignedInUser(JSONObject login, JSONObject profile) {
        signedInUser = login;
        signedInProfile = profile;
    }

    /**
     * The get_user_info answer for the user signed in under openId, or null.
     */
    public static JSONObject profileOf(String openId) {
        if (null == signedInUser || null == openId || !openId.equals(signedInUser.optString("openid"))) {
            return null;
        }
        return signedInProfile;
    }

    public QQToken getQQToken() {
        return token;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (null == signedInUser) {
            listener.onError(new UiError(-1, "no QQ user signed in", null));
            return -1;
        }
        token.setOpenId(signedInUser.optString("openid"));
        token.setAccessToken(signedInUser.optString("access_token"), signedInUser.optString("expires_in"));
        listener.onComplete(signedInUser);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not available", null));
    }
}
