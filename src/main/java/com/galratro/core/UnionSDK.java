/*
 * Routes a game's calls to the user API and to the SDK screens, and holds the callbacks those
 * screens answer through. The game's Application calls onAttachBaseContext and
 * onApplicationCreated first, so requests carry the app settings and GDTUtil has the application.
 * Login runs getAuthorizeCode, then getToken with the caller's sign, then onLoginRsp, which stores
 * the player that pay and logout read. Screens are reached through a fresh IReflex loaded by class
 * name. They answer through the public static callbacks, which each new call overwrites, so only
 * the latest call of each kind is heard.
 */
package com.galratro.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galratro.core.common.bean.AuthorizeResult;
import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.bean.TokenParam;
import com.galratro.core.common.bean.UnionToken;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.ExitCallBack;
import com.galratro.core.interfaces.IReflex;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.GDTUtil;
import com.galratro.core.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's entry: init, login, token, pay, logout and exit. Its screens are reached through IReflex only.
 */
public class UnionSDK {
    private static final UnionSDK sInstance = new UnionSDK();

    /**
     * Where the login and register screens report an authorize result; set by getAuthorizeCode.
     */
    public static UnionCallBack<AuthorizeResult> sGetAuthorizeCodeInnerCallback;
    /**
     * Where the cashier reports the order's outcome; set by pay.
     */
    public static UnionCallBack<Void> sPayCallBack;
    /**
     * Where the exit screen reports the player's choice; set by exit.
     */
    public static ExitCallBack sExitCallBack;

    /**
     * logout calls this without a null check, so setLogoutCallBack must run before logout.
     */
    private UnionCallBack<Object> logoutCallBack;

    public static UnionSDK getInstance() {
        return sInstance;
    }

    /**
     * Loads the properties here so app id, channel, version and secret are ready before any
     * request is signed.
     */
    public void onAttachBaseContext(Context base) {
        SdkInfo.getInstance().init(base);
    }

    public void onApplicationCreated(Application application) {
        DeviceInfo.getInstance().init(application);
        GDTUtil.init(application);
    }

    public void init(Context context, UnionCallBack<Object> callBack) {
        // Sends only the public params and the sign; context is not used, and the data reaches
        // callBack as a plain Object on the main thread.
        AccountManager.request("init", new HashMap<String, Object>(), Object.class, callBack);
    }

    public void setLogoutCallBack(UnionCallBack<Object> callBack) {
        logoutCallBack = callBack;
    }

    /**
     * Opens the login screen: the one-click screen for the account that logged in last, else the account login.
     */
    public void getAuthorizeCode(Activity activity, final UnionCallBack<AuthorizeResult> callBack) {
        // Wrapped so a successful login first tells GDTUtil the account, then the game; a later
        // call replaces this wrapper, so an earlier screen's result goes to the newer callback.
        sGetAuthorizeCodeInnerCallback = new UnionCallBack<AuthorizeResult>() {
            @Override
            public void onSuccess(AuthorizeResult result) {
                GDTUtil.setLogin(result.getUnionUserAccount());
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(String msg) {
                callBack.onFailure(msg);
            }
        };
        // The "cur" row keeps the last account name in its password column, so one lookup gives
        // the account and a second gives that account's password.
        UserDao userDao = UserDao.getInstance(activity);
        String account = userDao.findPassword("cur");
        // Left null when nobody has logged in on this device, and the screen is then opened with
        // no account.
        UserInfo userInfo = null;
        if (account != null) {
            userInfo = new UserInfo();
            userInfo.setUserAccount(account);
            userInfo.setPassword(userDao.findPassword(account));
        }
        reflex().invokeMain(activity, userInfo);
    }

    /**
     * Trades the authorize code for a token, with the time and sign the caller computed; then opens the binding
     * reminders that the token asks for.
     */
    public void getToken(final Activity activity, TokenParam tokenParam, final UnionCallBack<UnionToken> callBack) {
        // The public params already hold the current time; it is replaced below by tokenParam's
        // time, so the request carries the time the caller signed with.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("time", String.valueOf(tokenParam.getTime()));
        params.put("authorize_code", tokenParam.getAuthorizeCode());
        params.put("scope", "base");
        params.put("sign", tokenParam.getSign());
        // Posted as is, not through request, because the sign comes from tokenParam rather than
        // putSign.
        AccountManager.post("token", params, UnionToken.class, new UnionCallBack<UnionToken>() {
            @Override
            public void onSuccess(UnionToken token) {
                // The game hears the token before any reminder opens; both run on the main thread
                // where AccountManager delivers.
                callBack.onSuccess(token);
                IReflex reflex = reflex();
                // A flag of 1 asks for the reminder; isClose_alter is passed on as whether the
                // screen may be dismissed.
                if (token.getBind_idcard_alter() == 1) {
                    reflex.invokeBindIDCardUI(activity, token.isClose_alter(), token.getAccess_token(), token.getUser_id());
                }
                // The phone reminder also needs the "is_remind_bind_phone" preference, which reads
                // true until written, so both reminders can open one after the other.
                if (token.getBind_phone_alter() == 1 && PreferenceUtil.getBoolean(activity, "is_remind_bind_phone", true)) {
                    reflex.invokeBindPhoneUI(activity, token.isClose_alter(), token.getAccess_token(), token.getUser_id());
                }
            }

            @Override
            public void onFailure(String msg) {
                callBack.onFailure(msg);
            }
        });
    }

    /**
     * The game calls this after its token succeeds; pay and logout read the player stored here.
     */
    public void onLoginRsp(Activity activity, UnionUserInfo userInfo) {
        UserManager.getInstance().setUserInfo(userInfo);
        GDTUtil.setUserID(userInfo.getUnion_user_id());
    }

    /**
     * Places the order, then opens its cashier; callBack hears the outcome when the cashier closes.
     */
    public void pay(final Activity activity, final PayInfo payInfo, final UnionCallBack<Void> callBack) {
        // Flattens PayInfo through Gson into string fields. Gson leaves out null fields, so unset
        // strings are not sent, while unset ints go out as "0"; a total_charge of 600 goes out as
        // "600".
        Map<String, Object> fields = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : new Gson().toJsonTree(payInfo).getAsJsonObject().entrySet()) {
            fields.put(entry.getKey(), entry.getValue().getAsString());
        }
        // request adds the public params and the sign; on success the data is the cashier URL.
        AccountManager.request("pay_order", fields, String.class, new UnionCallBack<String>() {
            @Override
            public void onSuccess(String cashierUrl) {
                // Stored only once the order exists, so a failed order never opens the cashier and
                // reaches callBack directly.
                sPayCallBack = callBack;
                reflex().invokePay(activity, UserManager.getInstance().getUserInfo(), payInfo, cashierUrl);
            }

            @Override
            public void onFailure(String msg) {
                callBack.onFailure(msg);
            }
        });
    }

    /**
     * Makes no request: it clears the stored player and reports success, or reports failure when
     * no player is stored.
     */
    public void logout(Activity activity) {
        if (UserManager.getInstance().getUserInfo() == null) {
            logoutCallBack.onFailure("当前没有登录的账号");
            return;
        }
        UserManager.getInstance().setUserInfo(null);
        logoutCallBack.onSuccess(null);
    }

    public void exit(Activity activity, ExitCallBack exitCallBack) {
        // Stored before the screen opens so the screen finds it in sExitCallBack.
        sExitCallBack = exitCallBack;
        reflex().invokeExit(activity);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
        GDTUtil.onResume();
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Makes a new instance on every call; without that class every screen call throws
     * IllegalStateException.
     */
    private IReflex reflex() {
        try {
            return (IReflex) Class.forName("com.sdk.invoke.InvokeUi").newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("SDK screens missing", e);
        }
    }
}
