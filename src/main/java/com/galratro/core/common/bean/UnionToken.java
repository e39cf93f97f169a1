/*
 * Carries a union account's login token as a Serializable bean: user id, access and refresh
 * tokens, display name, lifetime and several flags. Each has a plain getter and setter that stores
 * or returns the field unchanged.
 */
package com.galratro.core.common.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or renaming a field makes earlier serialized copies fail to load.
 */
public class UnionToken implements Serializable {
    private String user_id;
    private String access_token;
    private String user_name;//用户名称
    /**
     * Held as a plain int with no unit applied here; it stays 0 until set.
     */
    private int expires_in;//过期时间
    private boolean show_vip_button;
    private String refresh_token;// 用于刷新access_token。

    /**
     * These two ints and close_alter are only stored and returned; nothing here gives their values
     * a meaning, and they default to 0 and false.
     */
    private int bind_idcard_alter;
    private int bind_phone_alter;
    private boolean close_alter;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public boolean isShow_vip_button() {
        return show_vip_button;
    }

    public void setShow_vip_button(boolean show_vip_button) {
        this.show_vip_button = show_vip_button;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public int getBind_idcard_alter() {
        return bind_idcard_alter;
    }

    public void setBind_idcard_alter(int bind_idcard_alter) {
        this.bind_idcard_alter = bind_idcard_alter;
    }

    public int getBind_phone_alter() {
        return bind_phone_alter;
    }

    public void setBind_phone_alter(int bind_phone_alter) {
        this.bind_phone_alter = bind_phone_alter;
    }

    public boolean isClose_alter() {
        return close_alter;
    }

    public void setClose_alter(boolean close_alter) {
        this.close_alter = close_alter;
    }

    @Override
    public String toString() {
        // Writes all nine fields as they are, both token strings included; a null string prints as
        // null.
        return "UnionToken{" +
                "user_id='" + user_id + '\'' +
                ", access_token='" + access_token + '\'' +
                ", user_name='" + user_name + '\'' +
                ", expires_in=" + expires_in +
                ", show_vip_button=" + show_vip_button +
                ", refresh_token='" + refresh_token + '\'' +
                ", bind_idcard_alter=" + bind_idcard_alter +
                ", bind_phone_alter=" + bind_phone_alter +
                ", close_alter=" + close_alter +
                '}';
    }
}
