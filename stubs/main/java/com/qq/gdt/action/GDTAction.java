// Stand-in for the GDT (广点通) action-reporting SDK GDTAction: only logs each call.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

public class GDTAction {

    static final String TAG = "GDTAction";

    /**
     * Context and secret key are ignored, unlike in the real SDK's initialization.
     */
    public static void init(Context context, String userActionSetId, String appSecretKey, String channelId) {
        Log.i(TAG, "init userActionSetId=" + userActionSetId + " channelId=" + channelId);
    }

    public static void logAction(String action) {
        Log.i(TAG, "logAction " + action);
    }

    public static void setUserUniqueId(String userUniqueId) {
        Log.i(TAG, "setUserUniqueId " + userUniqueId);
    }
}
