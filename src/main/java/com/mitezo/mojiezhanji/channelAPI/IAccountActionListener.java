package com.mitezo.mojiezhanji.channelAPI;

import org.json.JSONObject;

public interface IAccountActionListener {
    /**
     * 退出登录
     */
    void onAccountLogout();

    /**
     * 游客绑定
     * @param data
     */
    void onGuestBind(JSONObject data);

    /**
     * 切换账号前
     */
    void preAccountSwitch();

    /**
     * 切换账号后
     * @param code
     * @param data
     */
    void afterAccountSwitch(int code, JSONObject data);

}
