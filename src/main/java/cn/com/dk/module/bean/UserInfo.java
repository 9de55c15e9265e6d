/*
 * Holds the signed-in user's profile, token and account flags as a serializable bean filled from
 * server JSON through its setters. Login state rests only on the token: isLogin is true exactly
 * when the token is non-empty. copy merges a fresh answer into the stored object and keeps any
 * token that the answer lacks.
 */
package cn.com.dk.module.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The signed-in user as the server describes it ("info" of the login and account/info answers).
 * Stored by DKUserManager through CacheManager and a file, so it must stay Serializable.
 */
public class UserInfo implements Serializable {

    /**
     * accountId stays 0 until the server's info fills it.
     */
    private int accountId;
    private String username;
    private String nickname;
    private String faceUrl;
    private String wxNickname;
    private String wxFaceUrl;
    private String qqNickname;
    private String qqFaceUrl;
    private String email;
    private String telephone;
    /**
     * Decides isLogin; copy never replaces it with null or empty.
     */
    private String token;
    // 2 WeChat, 3 QQ, 4 account and password
    private int loginFrom;
    /**
     * vip is an int copied and printed as is; nothing here checks its value.
     */
    private int vip;
    // 1 means the free trial was taken
    private int receivedTime;
    private int balance;
    /**
     * The bind flags are kept as ints, not booleans, and nothing here converts them.
     */
    private int isBindWx;
    private int isBindQq;
    private boolean online;

    /**
     * The no-argument constructor lets a JSON parser create an empty user, whose null token means
     * not logged in.
     */
    public UserInfo() {
    }

    /** A user counts as logged in while a token is held. */
    public boolean isLogin() {
        return !TextUtils.isEmpty(token);
    }

    /**
     * Copies every field of other into this object. An answer without a token (account/info) keeps
     * the token of the login answer stored before it.
     */
    public void copy(UserInfo other) {
        // Every field but the token is overwritten as given, so zeros and nulls from other replace
        // the stored values.
        accountId = other.accountId;
        username = other.username;
        nickname = other.nickname;
        faceUrl = other.faceUrl;
        wxNickname = other.wxNickname;
        wxFaceUrl = other.wxFaceUrl;
        qqNickname = other.qqNickname;
        qqFaceUrl = other.qqFaceUrl;
        email = other.email;
        telephone = other.telephone;
        // Example: if the stored token is "t1" and other's token is null, the result keeps "t1"
        // and isLogin stays true; if other carried "t2", "t2" would replace it.
        if (!TextUtils.isEmpty(other.token)) {
            token = other.token;
        }
        loginFrom = other.loginFrom;
        vip = other.vip;
        receivedTime = other.receivedTime;
        balance = other.balance;
        isBindWx = other.isBindWx;
        isBindQq = other.isBindQq;
        // online is overwritten too, so an answer with online false marks the stored user offline.
        online = other.online;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getWxNickname() {
        return wxNickname;
    }

    public void setWxNickname(String wxNickname) {
        this.wxNickname = wxNickname;
    }

    public String getWxFaceUrl() {
        return wxFaceUrl;
    }

    public void setWxFaceUrl(String wxFaceUrl) {
        this.wxFaceUrl = wxFaceUrl;
    }

    public String getQqNickname() {
        return qqNickname;
    }

    public void setQqNickname(String qqNickname) {
        this.qqNickname = qqNickname;
    }

    public String getQqFaceUrl() {
        return qqFaceUrl;
    }

    public void setQqFaceUrl(String qqFaceUrl) {
        this.qqFaceUrl = qqFaceUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getToken() {
        return token;
    }

    /**
     * Unlike copy, setToken accepts null or empty and so can end the login state.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public int getLoginFrom() {
        return loginFrom;
    }

    public void setLoginFrom(int loginFrom) {
        this.loginFrom = loginFrom;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(int receivedTime) {
        this.receivedTime = receivedTime;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getIsBindWx() {
        return isBindWx;
    }

    public void setIsBindWx(int isBindWx) {
        this.isBindWx = isBindWx;
    }

    public int getIsBindQq() {
        return isBindQq;
    }

    public void setIsBindQq(int isBindQq) {
        this.isBindQq = isBindQq;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public String toString() {
        // Prints only id, username, loginFrom, vip and online; the token, contact and social
        // fields are left out of the string.
        return "UserInfo{accountId=" + accountId + ", username=" + username + ", loginFrom=" + loginFrom
                + ", vip=" + vip + ", online=" + online + "}";
    }
}
