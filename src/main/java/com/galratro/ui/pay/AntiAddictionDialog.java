/*
 * Shows a plain alert with the anti-addiction title and message from the SDK's string resources.
 * Its single button has no listener, so pressing it only closes the dialog.
 */
package com.galratro.ui.pay;

import android.app.AlertDialog;
import android.content.Context;

import com.galratro.core.res.UIManager;

/**
 * 防沉迷提示。
 */
public class AntiAddictionDialog {

    public void showDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(UIManager.getString(context, "zk_center_anti_addiction_title"))
                .setMessage(UIManager.getString(context, "zk_center_anti_addiction_msg"))
                .setPositiveButton(UIManager.getString(context, "zk_center_anti_addiction_ok"), null)
                .show();
    }
}
