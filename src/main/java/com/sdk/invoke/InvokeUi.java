/*
 * Opens the SDK's screens by building an Intent, or in one case a dialog, and starting it; the
 * IReflex callbacks cover main, pay and exit, and further methods cover feedback, web pages,
 * account, welfare, binding, pay redirect and anti-addiction. Arguments travel as extras under
 * fixed keys that each target must read back, and nothing is returned.
 * FragmentCommonContainerActivity picks its content from the int extra type: 15 from invokeMain,
 * 14 for phone binding and 17 for ID-card binding. Three methods always add
 * FLAG_ACTIVITY_NEW_TASK, one adds it only for non-Activity contexts, and the rest add none.
 */
package com.sdk.invoke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.IReflex;
import com.galratro.ui.activity.CommonWebviewActivity;
import com.galratro.ui.activity.ExitActivity;
import com.galratro.ui.floatview.AccountActivity;
import com.galratro.ui.floatview.FeedbackActivity;
import com.galratro.ui.floatview.WelfareActivity;
import com.galratro.ui.pay.AntiAddictionDialog;
import com.galratro.ui.pay.PayActivity;
import com.galratro.ui.pay.PayRedirectActivity;
import com.galratro.ui2.activity.FragmentCommonContainerActivity;
import com.galratro.ui2.activity.FragmentContainerActivity;

public class InvokeUi implements IReflex {

    @Override
    public void invokeMain(Context context, UserInfo userInfo) {
        // A user with a non-empty account skips the main container and opens content type 15. A
        // null user or an empty account falls through, and the possibly null user is passed under
        // user_info.
        if (null != userInfo && !TextUtils.isEmpty(userInfo.getUserAccount())) {
            invokeFragmentCommonContainer(context, 15);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, FragmentContainerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_info", userInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void invokePay(Context context, UnionUserInfo userInfo, PayInfo info, String url) {
        Intent intent = new Intent();
        intent.setClass(context, PayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("pay_user_info", userInfo);
        bundle.putSerializable("pay_info", info);
        bundle.putSerializable("pay_url", url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void invokeExit(Context context) {
        // Adds no flags, so callers pass an Activity context and the exit screen joins the
        // caller's task.
        Intent intent = new Intent();
        intent.setClass(context, ExitActivity.class);
        context.startActivity(intent);
    }

    public void invokeService(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FeedbackActivity.class);
        // Always starts in a new task, so this works from an Application or Service context as
        // well as an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void invokeCommonWebview(Context context, String type) {
        Intent intent = new Intent(context, CommonWebviewActivity.class);
        // Here the extra is a String under ActivityType, unlike the int type extra read by the
        // container screens.
        intent.putExtra("ActivityType", type);
        //非Activity的context需要在新的任务栈中启动
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void invokeUserCenter(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AccountActivity.class);
        // Under the key type this passes a String label, whereas the container screens get an int
        // under the same key.
        intent.putExtra("type", "我的账号");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void invokeWelfare(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WelfareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void invokeBindPhoneUI(Context context, boolean cancelable, String accessToken, String userId) {
        Intent intent = new Intent();
        intent.setClass(context, FragmentCommonContainerActivity.class);
        // Type 14 here and 17 in invokeBindIDCardUI select the binding content in the shared
        // container; the token, user id and cancelable flag are passed through unchanged.
        intent.putExtra("type", 14);
        intent.putExtra("access_token", accessToken);
        intent.putExtra("user_id", userId);
        intent.putExtra("cancelable", cancelable);
        context.startActivity(intent);
    }

    public void invokeBindIDCardUI(Context context, boolean cancelable, String accessToken, String userId) {
        Intent intent = new Intent();
        intent.setClass(context, FragmentCommonContainerActivity.class);
        intent.putExtra("type", 17);
        intent.putExtra("access_token", accessToken);
        intent.putExtra("user_id", userId);
        intent.putExtra("cancelable", cancelable);
        context.startActivity(intent);
    }

    public void invokePayRedirect(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, PayRedirectActivity.class);
        // The URL goes under h5_pay_url, a different key from the pay_url used by invokePay.
        intent.putExtra("h5_pay_url", url);
        context.startActivity(intent);
    }

    public void invokeAntiAddictionDialog(Context context) {
        // Builds a new dialog on each call and shows it with the given context; no Intent is
        // involved.
        new AntiAddictionDialog().showDialog(context);
    }

    /**
     * The result returns to this activity's onActivityResult tagged with requestCode, so callers
     * pick a code they can match there.
     */
    public static void invokeFragmentCommonContainer(Activity activity, int contentType, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, FragmentCommonContainerActivity.class);
        intent.putExtra("type", contentType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Variant with no result and no flags; invokeMain calls it with type 15.
     */
    public static void invokeFragmentCommonContainer(Context context, int contentType) {
        Intent intent = new Intent();
        intent.setClass(context, FragmentCommonContainerActivity.class);
        intent.putExtra("type", contentType);
        context.startActivity(intent);
    }
}
