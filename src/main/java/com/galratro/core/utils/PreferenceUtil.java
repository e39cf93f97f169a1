/*
 * Stores and reads boolean flags in one private shared-preferences file. Writes use apply, so
 * putBoolean returns before the value reaches disk.
 */
package com.galratro.core.utils;

import android.content.Context;

public class PreferenceUtil {
    private static final String NAME = "galratro_sdk";

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
