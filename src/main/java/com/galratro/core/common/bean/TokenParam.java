/*
 * Carries the authorize code, and the time and sign the caller computed, into UnionSDK.getToken.
 * That method sends all three unchanged.
 */
package com.galratro.core.common.bean;

public class TokenParam {
    private String authorizeCode;
    private String sign;
    private long time;

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public long getTime() {
        return time;
    }

    /**
     * Replaces the public params' own time in the token request.
     */
    public void setTime(long time) {
        this.time = time;
    }
}
