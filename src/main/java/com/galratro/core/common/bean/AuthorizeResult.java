/*
 * Holds an authorize code, which Gson maps from the JSON key authorize_code, and a union user
 * account, each with a plain getter and setter.
 */
package com.galratro.core.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuthorizeResult implements Serializable {
    @SerializedName("authorize_code")
    private String authorizeCode;
    /**
     * Has no annotation, so Gson matches it by the name unionUserAccount.
     */
    private String unionUserAccount;

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public String getUnionUserAccount() {
        return unionUserAccount;
    }

    public void setUnionUserAccount(String unionUserAccount) {
        this.unionUserAccount = unionUserAccount;
    }
}
