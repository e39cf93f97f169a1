/*
 * Forwards start, user id, login, registration and purchase events to the GDT action SDK. Each
 * reporting method first asks SdkInfo whether GDT is enabled and does nothing if not. init is the
 * one method without that check, and it registers the SDK with the Application.
 */
package com.galratro.core.utils;

import android.app.Application;
import android.content.Context;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.SdkInfo;

/**
 * 广点通行为上报
 */
public class GDTUtil {

    //初始化
    public static void init(Application application) {
        GDTAction.init(application, "yourUserActionSetID", "yourAppSecretKey", "youChannelId");
    }

    //启动APP上报
    public static void onResume() {
        if (SdkInfo.getInstance().isGDTEnable()) {
            // Each call logs one START_APP action.
            GDTAction.logAction("START_APP");
        }
    }

    //用户ID参数
    public static void setUserID(String userID) {
        if (SdkInfo.getInstance().isGDTEnable()) {
            GDTAction.setUserUniqueId(userID);
        }
    }

    //登录行为
    public static void setLogin(String userUniqueId) {
        if (SdkInfo.getInstance().isGDTEnable()) {
            ActionUtils.onLogin("account", true);
        }
    }

    //用户注册
    public static void setRegister(Context context) {
        if (SdkInfo.getInstance().isGDTEnable()) {
            ActionUtils.onRegister("account", true);
        }
    }

    //购买
    public static void setPurchase(PayInfo payInfo) {
        if (SdkInfo.getInstance().isGDTEnable()) {
            // A null payInfo throws only when GDT is enabled, since the check runs first; pay_type
            // becomes a String by appending an empty string.
            ActionUtils.onPurchase("游戏商品", payInfo.getProduct_name(), payInfo.getProduct_id(), payInfo.getProduct_amount(), payInfo.getPay_type() + "", payInfo.getCurrency_code(), payInfo.getTotal_charge(), true);
        }
    }

}
