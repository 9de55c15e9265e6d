// Stand-in for the QQ Connect SDK (com.tencent.connect.UserInfo), which is not served: the
// get_user_info call for the signed-in QQ user of the Tencent stand-in.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        JSONObject profile = Tencent.profileOf(token.getOpenId());
        if (null == profile) {
            listener.onError(new UiError(100030, "no QQ user signed in", null));
        } else {
            listener.onComplete(profile);
        }
    }
}
