/*
 * Answers device questions from the application context that init stores. getVersionCode needs
 * init first, getIMEI answers empty without it, and getSystemVersion needs no context.
 */
package com.galratro.core.common.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The device and app version shown by the login screen's debug dialog.
 */
public class DeviceInfo {
    private static final DeviceInfo sInstance = new DeviceInfo();
    private Context context;

    public static DeviceInfo getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // The application context, not the passed one, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the package lookup fails.
            return 0;
        }
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Empty when the system does not give the IMEI to apps.
     */
    public String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
