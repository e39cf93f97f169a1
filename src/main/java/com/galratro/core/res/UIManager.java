/*
 * Finds the SDK's layouts, ids and strings by name in the host app's package. getIdentifier
 * returns 0 for an unknown name, and getString then throws Resources.NotFoundException.
 */
package com.galratro.core.res;

import android.content.Context;

/**
 * The SDK's resources looked up by name in the app's own package.
 */
public class UIManager {

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getID(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static String getString(Context context, String name) {
        return context.getString(getIdentifier(context, name, "string"));
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
