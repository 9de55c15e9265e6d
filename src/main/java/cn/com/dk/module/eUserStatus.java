/*
 * Three states a stored user can be in: not logged in, offline or online.
 */
package cn.com.dk.module;

/**
 * Login status of the stored user.
 */
public enum eUserStatus {
    NOLOGIN,
    OFFLINE,
    ONLINE
}
