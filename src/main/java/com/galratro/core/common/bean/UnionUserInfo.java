/*
 * Holds the access token and union user id the game passes to UnionSDK.onLoginRsp. UserManager
 * keeps the object, and pay hands it to the cashier screen.
 */
package com.galratro.core.common.bean;

import java.io.Serializable;

/**
 * The logged-in player as the game reports it after login.
 */
public class UnionUserInfo implements Serializable {
    private String access_token;
    private String union_user_id;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUnion_user_id() {
        return union_user_id;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }
}
