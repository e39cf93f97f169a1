// Stand-in for the GDT (广点通) action-reporting SDK ActionUtils: only logs each call.
package com.qq.gdt.action;

import android.util.Log;

/**
 * Unlike the real SDK, nothing reaches the ad platform; only logcat lines remain.
 */
public class ActionUtils {

    public static void onLogin(String method, boolean success) {
        Log.i(GDTAction.TAG, "onLogin " + method + " success=" + success);
    }

    public static void onRegister(String method, boolean success) {
        Log.i(GDTAction.TAG, "onRegister " + method + " success=" + success);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel,
                                  String currency, int value, boolean success) {
        Log.i(GDTAction.TAG, "onPurchase " + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " value=" + value + " success=" + success);
    }
}
