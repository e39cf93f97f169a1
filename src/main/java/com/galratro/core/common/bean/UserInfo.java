/*
 * Carries what the account screens collect into AccountManager, where each action reads only the
 * fields it needs. Login reads account and password, and phone actions read telNum and verifyCode.
 * UnionSDK.getAuthorizeCode also builds one from the saved account.
 */
package com.galratro.core.common.bean;

import java.io.Serializable;

/**
 * What the account screens send to the user API.
 */
public class UserInfo implements Serializable {
    private String userAccount;
    private String password;
    private String telNum;
    private String verifyCode;
    /**
     * Sent as access_token by the bind, unbind and exchange calls.
     */
    private String token;
    private String uid;
    /**
     * Sent as union_event with verify code requests.
     */
    private String unionEvent;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTelNum() {
        return telNum;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUnionEvent() {
        return unionEvent;
    }

    public void setUnionEvent(String unionEvent) {
        this.unionEvent = unionEvent;
    }
}
