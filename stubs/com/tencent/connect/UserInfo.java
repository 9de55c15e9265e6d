// Stand-in for the QQ Connect SDK (com.tencent.connect.UserInfo), which is not served: the
// get_user_info call, which without a QQ app reports that nobody is signed in.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    /**
     * Fails at once with 100030 and sends nothing; the SDK's getUserInfo requests the user's
     * profile with the token.
     */
    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(100030, "no QQ user signed in", null));
    }
}
