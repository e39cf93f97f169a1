/*
 * Static facade the game calls for channel login, token exchange, payment, logout, exit and
 * activity lifecycle events, forwarding each to one shared GalraTroChanneAPI held in _channelAPI.
 * loadChannelImp must run first to create that instance, and init then marks the SDK ready through
 * isInit, which onLoginRsp, setAccessToken, logout and buy check before doing anything. Many calls
 * are posted to the activity's UI thread and wrap the caller's callback, so results flow back
 * through ICommonCallback or IDispatcherCb. getToken alone bypasses _channelAPI: it signs the
 * request itself with getSign and calls UnionSDK directly.
 */
package com.mitezo.mojiezhanji.channelAPI;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mitezo.mojiezhanji.channelAPI.exception.GalraTroRuntimeException;
import com.mitezo.mojiezhanji.channelAPI.galratro.GalraTroChanneAPI;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.AuthorizeResult;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.bean.TokenParam;
import com.galratro.core.common.bean.UnionToken;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.utils.EncryptUtil;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.MapUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 渠道API接口类
 */
public class ChannelInterface {
    private static boolean isUpdating = false;
    /**
     * Set true only when the channel init reports success; onLoginRsp, setAccessToken, both logout
     * forms and both buy forms throw GalraTroRuntimeException while it is false. Nothing here
     * resets it to false.
     */
    private static boolean isInit = false;
    private static boolean isDebug = false;

    /**
     * Single channel implementation shared by every static method; it is null until loadChannelImp
     * runs, which is why exit and most lifecycle relays test it before use.
     */
    private static GalraTroChanneAPI _channelAPI;

    /**
     * Must run before onApplicationCreated, onAttachBaseContext, init and onActivityResult, which
     * use _channelAPI without a null check; calling it again replaces the instance but leaves
     * isInit as it was.
     */
    public static void loadChannelImp() {
        _channelAPI = new GalraTroChanneAPI();
    }
    public static void onApplicationCreated(Application application) {
        _channelAPI.onApplicationCreated(application);
    }

    public static void onAttachBaseContext(Context base) {
        _channelAPI.onAttachBaseContext(base);
    }

    /**
     * Delegates to the channel init with two wrapped callbacks: the first forwards to
     * softExitCallback, which may be null, and the second reports the init outcome to cb, which
     * must not be null. It runs on the caller's thread rather than being posted to the UI thread.
     */
    public static void init(final Activity activity, final boolean debug,
                            final ICommonCallback softExitCallback, final ICommonCallback cb) {
        LogUtil.d("ChannelInterface AgentSDK init");
        LogUtil.d("ChannelInterface DEBUG MODE: " + debug);
        LogUtil.d("ChannelInterface _channelAPI init");

            _channelAPI.init(activity, debug, new ICommonCallback() {
                @Override
                public void onSuccess(Object data) {
                    LogUtil.d("ChannelInterface AgentSDK logout success");
                    if (softExitCallback != null) {
                        softExitCallback.onSuccess(data);
                    }
                }

                @Override
                public void onError(int code, String data) {
                    LogUtil.d("ChannelInterface AgentSDK logout error: " + data);
                    if (softExitCallback != null) {
                        softExitCallback.onError(code, data);
                    }
                }
            }, new ICommonCallback() {
                @Override
                public void onSuccess(Object data) {
                    LogUtil.d("ChannelInterface AgentSDK init success");
                    // Readiness is recorded before cb runs, so code inside cb.onSuccess may
                    // already call onLoginRsp or buy; on the error path isInit keeps its previous
                    // value.
                    isInit = true;
                    LogUtil.d("ChannelInterface  init onFinished");
                    cb.onSuccess(data);
                }

                @Override
                public void onError(int code, String data) {
                    LogUtil.d("ChannelInterface  init onFinished");
                    cb.onError(code, data);
                }
            });

    }

    /**
     * 获取授权码
     * @param activity
     * @param iCommonCallback
     * @param iAccountActionListener
     */
    public static void getAuthorizeCode(final Activity activity, final ICommonCallback<AuthorizeResult> iCommonCallback,
                                        final IAccountActionListener iAccountActionListener) {
        // Both iCommonCallback and iAccountActionListener are used without null checks, and
        // because the whole request is posted to the UI thread this method returns before any
        // callback fires.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("ChannelInterface login");
                _channelAPI.getAuthorizeCode(activity, new ICommonCallback<AuthorizeResult>() {
                    @Override
                    public void onSuccess(AuthorizeResult authorizeResult) {
                        iCommonCallback.onSuccess(authorizeResult);
                    }

                    @Override
                    public void onError(int code, String data) {
                        iCommonCallback.onError(code, data);
                    }
                    //用于退出登陆
                }, new AccountActionListener() {
                    // Only logout is relayed; guest bind and account switch events reach
                    // AccountActionListener's empty methods and never get to
                    // iAccountActionListener.
                    @Override
                    public void onAccountLogout() {
                        iAccountActionListener.onAccountLogout();
                    }
                });
            }
        });

    }
    /**
     * 获取token
     * @param activity
     * @param authorizeCode
     * @param iCommonCallback
     */
    public static void getToken(Activity activity, String authorizeCode, final ICommonCallback<UnionToken> iCommonCallback){
        // The server public parameters plus authorize_code and scope=base are signed together, so
        // a key added after getSign runs would not be covered by the signature. No isInit check is
        // made here.
        Map<String,Object> params = ServiceInfo.getServerPublicParams();
        params.put("authorize_code",authorizeCode);
        params.put("scope","base");
        String sign = getSign(params);
        TokenParam tokenParam = new TokenParam();
        tokenParam.setAuthorizeCode(authorizeCode);
        tokenParam.setSign(sign);
        // The public parameters must contain a "time" entry held as a String of digits: another
        // type fails the cast and non-numeric text makes parseLong throw. The same value that was
        // signed is sent as the request time.
        long time = Long.parseLong((String) params.get("time"));
        tokenParam.setTime(time);
        UnionSDK.getInstance ().getToken (activity , tokenParam , new UnionCallBack<UnionToken> () {
            @Override
            public void onSuccess (UnionToken token) {
                iCommonCallback.onSuccess(token);
            }

            @Override
            public void onFailure (String message) {
                // UnionSDK failures carry only a message, so they are reported with the fixed code
                // -1.
                iCommonCallback.onError(-1,message);
            }
        });
    }
    //获取签名
    public static String getSign(Map<String,Object> params){
        // The signing string is every entry written as key=value and joined with &, in the
        // iteration order of the map returned by MapUtil.sortMapByKey; entries a=1 and b=2 give
        // a=1&b=2.
        params = MapUtil.sortMapByKey(params);
        StringBuilder sign = new StringBuilder("");
        for (Map.Entry<String,Object> entry : params.entrySet()) {
            sign.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        // Drops the trailing &, so params must have at least one entry: for an empty map length()
        // is 0 and deleteCharAt(-1) throws StringIndexOutOfBoundsException.
        sign.deleteCharAt(sign.length() - 1);
        LogUtil.d("original_sign = " + sign);
        // The union server secret is appended straight after the last value with no separator, and
        // the EncryptUtil.md5 hash of the whole string is the signature; the log line above runs
        // before the append, so the logged text excludes the secret.
        sign.append(SdkInfo.getInstance().getUnionServerSecret());
        return EncryptUtil.md5(sign.toString());
    }
    /**
     * Hands the raw login response to the channel and returns its verdict; throws if init has not
     * succeeded.
     */
    public static boolean onLoginRsp(String resp) {
        if (!isInit)
            throw new GalraTroRuntimeException("invoke onLoginRsp, sdk not init");
        return _channelAPI.onLoginRsp(resp);
    }

    public static void setAccessToken(String accessToken) {
        if (!isInit)
            throw new GalraTroRuntimeException("invoke onLoginRsp, sdk not init");
        _channelAPI.setAccessToken(accessToken);
    }

    /**
     * Deprecated variant reporting through IDispatcherCb; cb must not be null because the wrapper
     * calls it unconditionally. The isInit check throws on the caller's thread before anything is
     * posted.
     */
    @Deprecated
    public static void logout(final Activity activity, final IDispatcherCb cb) {
        if (!isInit)
            throw new GalraTroRuntimeException("invoke logout, sdk not init");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _channelAPI.logout(activity, new IDispatcherCb() {
                    @Override
                    public void onFinished(int code, JSONObject jsonObject) {
                        cb.onFinished(code, jsonObject);
                    }
                });
            }
        });
    }

    /**
     * cb may be null, in which case the result is dropped; throws synchronously if init has not
     * succeeded, otherwise runs the channel logout on the UI thread.
     */
    public static void logout(final Activity activity, final ICommonCallback cb) {
        if (!isInit)
            throw new GalraTroRuntimeException("invoke logout, sdk not init");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _channelAPI.logout(activity, new ICommonCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        if(cb != null) {
                            cb.onSuccess(data);
                        }
                    }

                    @Override
                    public void onError(int code, String data) {
                        if (cb != null) {
                            cb.onError(code, data);
                        }
                    }
                });
            }
        });

    }

    /**
     * exit has no isInit check; if loadChannelImp never ran, the posted task does nothing and cb
     * is never called. The callback is handed over as is, without a wrapper.
     */
    @Deprecated
    public static void exit(final Activity activity, final IDispatcherCb cb) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("ChannelInterface exit");
                if (_channelAPI != null) {
                    _channelAPI.exit(activity, cb);
                }
            }
        });
    }

    /**
     * Same as the IDispatcherCb form but with ICommonCallback, again passed through without a
     * wrapper or null check.
     */
    public static void exit(final Activity activity, final ICommonCallback cb) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("ChannelInterface exit");
                if (_channelAPI != null) {
                    _channelAPI.exit(activity, cb);
                }
            }
        });

    }


    /**
     * Unlike logout and exit, buy is not posted to the UI thread: after the isInit check it runs
     * on the caller's thread and passes every order field unchanged to the channel.
     */
    @Deprecated
    public static void buy(final Activity activity, final String outTradeNo, final int totalCharge, final String asyncCallbackUrl,
                           final String productId, final String productName, final int productAmount, final String productDesc,
                           final String roleId, final String roleName, final String serverId,
                           String extend, final IDispatcherCb cb) {

        if (!isInit)
            throw new GalraTroRuntimeException("invoke buy, sdk not init");
        _channelAPI.buy(activity, outTradeNo, totalCharge, asyncCallbackUrl,
                productId, productName, productAmount, productDesc,
                roleId, roleName, serverId,
                extend, cb);
    }

    /**
     * Same payment flow, reporting through ICommonCallback instead of IDispatcherCb.
     */
    public static void buy(final Activity activity, final String outTradeNo, final int totalCharge, final String asyncCallbackUrl,
                           final String productId, final String productName, final int productAmount, final String productDesc,
                           final String roleId, final String roleName, final String serverId,
                           String extend, final ICommonCallback callback) {

        if (!isInit)
            throw new GalraTroRuntimeException("invoke buy, sdk not init");

        _channelAPI.buy(activity, outTradeNo, totalCharge, asyncCallbackUrl,
                productId, productName, productAmount, productDesc,
                roleId, roleName, serverId,
                extend, callback);
    }


    /**
     * Lifecycle relays post to the UI thread and skip silently when loadChannelImp has not run.
     */
    public static void onCreate(final Activity activity, final Bundle savedInstanceState) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_channelAPI != null) {
                    _channelAPI.onCreate(activity, savedInstanceState);
                }
            }
        });
    }

    public static void onPause(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_channelAPI != null) {
                    _channelAPI.onPause(activity);
                }
            }
        });
    }

    /**
     * Unlike the other lifecycle relays this method is not static, so it can only be called on a
     * ChannelInterface instance.
     */
    public void onStart(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_channelAPI != null) {
                    _channelAPI.onStart(activity);
                }
            }
        });
    }

    public static void onResume(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_channelAPI != null) {
                    _channelAPI.onResume(activity);
                }
            }
        });
    }

    public static void onStop(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_channelAPI != null) {
                    _channelAPI.onStop(activity);
                }
            }
        });
    }

    public static void onDestroy(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_channelAPI != null) {
                    _channelAPI.onDestroy(activity);
                }
            }
        });
    }

    /**
     * Unlike the other lifecycle relays there is no null check inside the posted task, so
     * loadChannelImp must have run before any activity result arrives.
     */
    public static void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _channelAPI.onActivityResult(activity, requestCode, resultCode, data);
            }
        });
    }
}
