/*
 * UI helpers shared by the SDK's screens: toasts, a single progress dialog, input checks, password
 * visibility, dp-to-px conversion and opening a browser. Each validator shows its own toast before
 * returning false, so callers only have to stop on false. The progress dialog lives in one static
 * field. Only one can be open at a time, and a hide call from any screen closes whichever one is
 * showing.
 */
package com.galratro.core.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.Toast;

public class UiUtil {
    private static ProgressDialog sProgressDialog;

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToastOnUiThread(final Context context, final String msg) {
        // Posting to the main looper lets network or worker callbacks show a toast, since a Toast
        // needs a thread with a looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showShortToast(context, msg);
            }
        });
    }

    public static void showProgressDialog(Activity activity) {
        // Closing any earlier dialog first keeps the static field from losing a dialog that is
        // still on screen.
        hideProgressDialog(activity);
        sProgressDialog = new ProgressDialog(activity);
        sProgressDialog.setMessage("请稍候…");
        sProgressDialog.setCancelable(false);
        sProgressDialog.show();
    }

    public static void hideProgressDialog(Context context) {
        if (sProgressDialog != null) {
            sProgressDialog.dismiss();
            sProgressDialog = null;
        }
    }

    public static void hideProgressDialogOnUiThread(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog(activity);
            }
        });
    }

    /**
     * Account and password as the login and register screens take them; a toast says what is wrong.
     */
    public static boolean validateInput(Context context, String account, String password) {
        // Blank means null, empty or only whitespace. The password is checked only after the
        // account passes, so the player sees at most one toast.
        if (account == null || account.trim().isEmpty()) {
            showShortToast(context, "请输入账号～");
            return false;
        }
        if (!ValidatorUtil.validatePassword(password)) {
            showShortToast(context, "密码不能少于6位哦～");
            return false;
        }
        return true;
    }

    public static boolean validateTel(Context context, String phone) {
        if (!ValidatorUtil.validatePhoneNum(phone)) {
            showShortToast(context, "手机号码不正确～");
            return false;
        }
        return true;
    }

    public static boolean validateSmsCode(Context context, String code) {
        if (code == null || code.trim().isEmpty()) {
            showShortToast(context, "请输入验证码～");
            return false;
        }
        return true;
    }

    public static void setPasswordVisibility(boolean visible, EditText editText) {
        editText.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Puts the cursor back at the end of the text after the switch.
        editText.setSelection(editText.getText().length());
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 1.5 gives
        // 15.5, cast to 15; at density 2.75 it gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void jumpToBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity start the browser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
