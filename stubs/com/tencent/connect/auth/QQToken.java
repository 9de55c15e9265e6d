// Stand-in for the QQ Connect SDK, which is not served: the token of the signed-in QQ user (the
// Tencent stand-in never signs anybody in).
package com.tencent.connect.auth;

/**
 * Empty, unlike the SDK's QQToken, which holds the app id, openid and access token.
 */
public class QQToken {
}
