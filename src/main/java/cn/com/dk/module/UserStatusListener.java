/*
 * Callbacks that DKUserManager uses to report login and sync outcomes.
 */
package cn.com.dk.module;

public interface UserStatusListener{
    void onLoginSucceeded();
    void onLoginFailed();
    void onSyncStarted();
    void onSyncFailed();
}
