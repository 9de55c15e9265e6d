/*
 * Hashes text through one shared instance: md5 digests the UTF-8 bytes and writes two hex digits
 * per byte, c forwards to md5 unchanged, and the context argument goes unused.
 */
package cn.com.dk.jni;

import android.content.Context;

import java.security.MessageDigest;

/**
 * Java side of the app's native helper. The native library with the request-signing key is not in
 * the tree, so getMd5Key returns an empty key (no secret is put in its place); the hashes are plain
 * MD5, lower-case hex.
 */
public class DKJni {

    private static final DKJni instance = new DKJni();

    public static DKJni getInstance() {
        return instance;
    }

    public String getMd5Key(Context context) {
        return "";
    }

    public String md5(Context context, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // b & 0xff maps the signed byte to 0..255, so -1 prints as ff rather than as a
                // sign-extended value.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Checked encoding and algorithm errors are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs the WeChat pay string (which already carries its key) with MD5.
     */
    public String c(Context context, String text) {
        return md5(context, text);
    }
}
