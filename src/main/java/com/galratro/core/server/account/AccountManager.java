/*
 * Sends the account actions of the user API and hands each answer to a UnionCallBack on the main
 * thread. Each instance method packs its fields with fields. request adds the public params and
 * the sign, and post sends the form over HttpUtil and parses the JSON into a ResponseData. Success
 * needs HTTP 200, a parsed body and state 1; anything else, network errors included, reaches
 * onFailure with a message. UnionSDK calls the static request and post for its own actions.
 */
package com.galratro.core.server.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galratro.core.common.bean.AuthorizeResult;
import com.galratro.core.common.bean.ResponseData;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.utils.HttpUtil;
import com.galratro.core.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The account calls of the user API. Every answer reaches its callback on the main thread.
 */
public class AccountManager {
    public void getAuthorizeCode(final Context context, final UserInfo userInfo, int type,
                                 final UnionCallBack<AuthorizeResult> callBack) {
        // type is sent as login_type.
        request("login", fields("user_account", userInfo.getUserAccount(), "password", userInfo.getPassword(),
                "login_type", type), AuthorizeResult.class, new UnionCallBack<AuthorizeResult>() {
            @Override
            public void onSuccess(AuthorizeResult result) {
                // Only a successful login saves the account and its password.
                UserDao userDao = UserDao.getInstance(context);
                userDao.savePassword(userInfo.getUserAccount(), userInfo.getPassword());
                // Written before callBack runs, so the next UnionSDK.getAuthorizeCode offers this
                // account.
                userDao.savePassword("cur", userInfo.getUserAccount());
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(String msg) {
                callBack.onFailure(msg);
            }
        });
    }

    public void register(UserInfo userInfo, UnionCallBack<Object> callBack) {
        request("register", fields("user_account", userInfo.getUserAccount(), "password", userInfo.getPassword()),
                Object.class, callBack);
    }

    public void registerByPhone(UserInfo userInfo, UnionCallBack<Object> callBack) {
        request("phone_register", fields("tel", userInfo.getTelNum(), "verify_code", userInfo.getVerifyCode(),
                "password", userInfo.getPassword()), Object.class, callBack);
    }

    public void resetPassword(UserInfo userInfo, UnionCallBack<Object> callBack) {
        request("reset_password", fields("tel", userInfo.getTelNum(), "verify_code", userInfo.getVerifyCode(),
                "password", userInfo.getPassword()), Object.class, callBack);
    }

    public void requestVerifyCode(String phone, String event, UnionCallBack<Object> callBack) {
        // event is sent as union_event.
        request("verify_code", fields("tel", phone, "union_event", event), Object.class, callBack);
    }

    public void requestVerifyCode(UserInfo userInfo, UnionCallBack<Object> callBack) {
        requestVerifyCode(userInfo.getTelNum(), userInfo.getUnionEvent(), callBack);
    }

    /**
     * A code for a logged-in player's phone, for unbinding ("phone_disbind") or the new phone ("phone_bind").
     */
    public void requestVerifyCodeDisBind(UserInfo userInfo, UnionCallBack<Object> callBack) {
        // Unlike requestVerifyCode, this also sends the logged-in player's access token.
        request("verify_code", fields("tel", userInfo.getTelNum(), "union_event", userInfo.getUnionEvent(),
                "access_token", userInfo.getToken()), Object.class, callBack);
    }

    public void bindTel(UserInfo userInfo, UnionCallBack<Object> callBack) {
        request("phone_bind", fields("access_token", userInfo.getToken(), "tel", userInfo.getTelNum(),
                "verify_code", userInfo.getVerifyCode()), Object.class, callBack);
    }

    /**
     * On success the data is the unbind code that exBindTel needs.
     */
    public void disBindTel(UserInfo userInfo, UnionCallBack<String> callBack) {
        request("phone_disbind", fields("access_token", userInfo.getToken(), "tel", userInfo.getTelNum(),
                "verify_code", userInfo.getVerifyCode()), String.class, callBack);
    }

    public void exBindTel(String oldPhone, String disBindCode, UserInfo userInfo, UnionCallBack<Object> callBack) {
        // Sends the old phone with the code disBindTel returned, together with the new phone's
        // number and verify code.
        request("phone_exbind", fields("access_token", userInfo.getToken(), "old_tel", oldPhone,
                "disbind_code", disBindCode, "tel", userInfo.getTelNum(), "verify_code", userInfo.getVerifyCode()),
                Object.class, callBack);
    }

    /**
     * Pairs alternate arguments as key and value: fields("tel", "1", "verify_code", 2) gives
     * {tel=1, verify_code=2}. An odd count throws ArrayIndexOutOfBoundsException, a non-String key
     * throws ClassCastException, and a repeated key keeps the later value.
     */
    public static Map<String, Object> fields(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Posts an action with the public params, its fields and the sign.
     */
    public static <T> void request(String action, Map<String, Object> fields, Type dataType, UnionCallBack<T> callBack) {
        // A fresh map with app id, channel, sdk version and the current time in seconds.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        // Fields go in after the public params, so a field with a public param's name replaces it
        // before signing.
        params.putAll(fields);
        // putSign covers the whole map as it stands, so anything added to params after this is
        // unsigned.
        post(action, ServiceInfo.putSign(params), dataType, callBack);
    }

    /**
     * Posts already signed params; state 1 hands the data on, any other state its msg.
     */
    public static <T> void post(String action, Map<String, Object> params, final Type dataType,
                                final UnionCallBack<T> callBack) {
        // The action goes in the query; "login" posts to the base address followed by
        // /users?_action=login.
        String url = ServiceInfo.getUserApiBase() + "/users?_action=" + action;
        HttpUtil.getInstance().postFormData(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("AccountManager", e);
                deliver(callBack, false, null, "网络异常，请稍后重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept as a string for both the log and
                // the parse.
                String body = response.body().string();
                LogUtil.d("AccountManager", action + " -> " + response.code() + " " + body);
                try {
                    // The type is built at run time so data parses as dataType; for pay_order,
                    // String gives the cashier URL.
                    ResponseData<T> data = new Gson().fromJson(body,
                            TypeToken.getParameterized(ResponseData.class, dataType).getType());
                    // A non-200 code or an empty body, which Gson parses to null, falls through to
                    // the generic failure.
                    if (response.code() == 200 && data != null) {
                        // State 1 gives success with data; any other state gives failure with the
                        // server's msg.
                        deliver(callBack, data.getState() == 1, data.getData(), data.getMsg());
                        return;
                    }
                } catch (JsonParseException e) {
                    LogUtil.e("AccountManager", e);
                }
                // Reached on bad JSON, a non-200 code or a null parse.
                deliver(callBack, false, null, "服务器异常");
            }
        });
    }

    private static <T> void deliver(final UnionCallBack<T> callBack, final boolean success, final T data,
                                    final String msg) {
        // OkHttp calls back on its own threads; posting to the main looper lets callbacks open
        // screens and touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callBack.onSuccess(data);
                } else {
                    callBack.onFailure(msg);
                }
            }
        });
    }
}
