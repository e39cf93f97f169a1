package com.galratro.core.interfaces;

import android.content.Context;

import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;

/**
 * The SDK screens as the core sees them; com.sdk.invoke.InvokeUi implements it and is loaded by name.
 */
public interface IReflex {
    void invokeMain(Context context, UserInfo userInfo);

    void invokePay(Context context, UnionUserInfo userInfo, PayInfo info, String url);

    void invokeExit(Context context);

    void invokeBindPhoneUI(Context context, boolean cancelable, String accessToken, String userId);

    void invokeBindIDCardUI(Context context, boolean cancelable, String accessToken, String userId);
}
