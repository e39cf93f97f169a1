/*
 * Adapts the channel's UnionSDK to the game's ChannelAPI. Lifecycle hooks pass straight to the SDK
 * singleton. Init, authorization, payment and exit results are translated into two callback
 * styles: IDispatcherCb integer codes and ICommonCallback success/error. Login takes two steps:
 * getAuthorizeCode stores the activity and account listener and returns the SDK's authorize
 * result, then onLoginRsp parses the login reply, keeps the access token and hands the token and
 * uid back to the SDK. Each buy copies the stored token into its PayInfo, so onLoginRsp or
 * setAccessToken has to run first. The logout hook installed by init sends each SDK logout result
 * to the pending logout callback, or to the account listener when none is pending.
 */
package com.mitezo.mojiezhanji.channelAPI.galratro;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mitezo.mojiezhanji.channelAPI.ChannelAPI;
import com.mitezo.mojiezhanji.channelAPI.IAccountActionListener;
import com.mitezo.mojiezhanji.channelAPI.ICommonCallback;
import com.mitezo.mojiezhanji.channelAPI.IDispatcherCb;
import com.mitezo.mojiezhanji.channelAPI.UserInfo;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.AuthorizeResult;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.interfaces.ExitCallBack;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GalraTroChanneAPI extends ChannelAPI {

    /**
     * Set only by getAuthorizeCode and read by onLoginRsp, so it is null until an authorization
     * has been started.
     */
    private Activity activity;
    /**
     * Replaced by a new object on every successful authorization; this class does not read it
     * afterwards.
     */
    protected UserInfo userInfo;
    /**
     * Comes from getAuthorizeCode; the logout hook uses it only for a successful logout when no
     * logout callback is pending.
     */
    protected IAccountActionListener accountActionListener;
    /**
     * Comes from onLoginRsp or setAccessToken and is copied into every PayInfo; it is null before
     * either has run.
     */
    private String accessToken;
    /**
     * Account string from the most recent successful authorize result.
     */
    private String unionUserAccount;
    /**
     * One-shot logout callbacks stored by the two logout overloads and cleared by the hook once it
     * reports. If both are set, logoutCallback is served first and logoutCb stays pending for the
     * next logout result.
     */
    private IDispatcherCb logoutCb;
    private ICommonCallback logoutCallback;

    protected String mChannelId;

    /**
     * Both application hooks pass straight through to the SDK singleton and keep no state here.
     */
    public void onApplicationCreated(Application application) {
        UnionSDK.getInstance().onApplicationCreated(application);
    }

    public void onAttachBaseContext(Context context) {
        UnionSDK.getInstance().onAttachBaseContext(context);
    }

    /**
     * Installs the logout hook before starting SDK init; cb receives 0 on success or 8 on failure,
     * with null data either way and the SDK message only logged.
     */
    public void init(final Activity activity, boolean isDebug, final IDispatcherCb cb) {
        LogUtil.d("UnionRebuild init");
        // The logout hook reports to the callback that logout() has stored, then clears it, so a
        // logout the SDK starts on its own goes to the listener stored by getAuthorizeCode.
        UnionSDK.getInstance().setLogoutCallBack(new UnionCallBack() {
            @Override
            public void onFailure(String failure) {
                LogUtil.d("UnionRebuild setLogoutCallBack onSuccess");
                // A failed logout reports 23: to an ICommonCallback with the SDK's message, or to
                // an IDispatcherCb with null. With neither pending the failure is dropped and the
                // listener is not told.
                if (logoutCallback != null) {
                    logoutCallback.onError(23, failure);
                    // Clearing makes each stored callback one-shot, so a later logout that the SDK
                    // starts itself falls through to the next branch or to the listener.
                    logoutCallback = null;
                } else if (logoutCb != null) {
                    logoutCb.onFinished(23, null);
                    logoutCb = null;
                }
            }

            @Override
            public void onSuccess(Object object) {
                LogUtil.d("UnionRebuild setLogoutCallBack onSuccess");
                if (logoutCallback != null) {
                    LogUtil.d("UnionRebuild logoutCallback");
                    logoutCallback.onSuccess(object);
                    logoutCallback = null;
                } else if (logoutCb != null) {
                    logoutCb.onFinished(0, null);
                    logoutCb = null;
                } else if (accountActionListener != null) {
                    LogUtil.d("UnionRebuild accountActionListener");
                    accountActionListener.onAccountLogout();
                }
            }
        });
        UnionSDK.getInstance().init(activity, new UnionCallBack() {
            @Override
            public void onFailure(String failure) {
                LogUtil.d("UnionRebuild init onFailure : " + failure);
                cb.onFinished(8, null);
            }

            @Override
            public void onSuccess(Object object) {
                LogUtil.d("UnionRebuild init onSuccess");
                cb.onFinished(0, null);

            }
        });

    }

    /**
     * As in the other init, the hook below reports to the callback that logout() stores, otherwise
     * to the listener stored by getAuthorizeCode.
     */
    public void init(Context context, boolean isDebug, ICommonCallback softExitCallback, ICommonCallback initResultCallback) {
        LogUtil.d("UnionRebuild init");
        // Same routing as the hook in the Activity init; both init overloads set the hook on the
        // same SDK singleton.
        UnionSDK.getInstance().setLogoutCallBack(new UnionCallBack() {
            @Override
            public void onFailure(String failure) {
                LogUtil.d("UnionRebuild setLogoutCallBack onSuccess");
                if (logoutCallback != null) {
                    logoutCallback.onError(23, failure);
                    logoutCallback = null;
                } else if (logoutCb != null) {
                    logoutCb.onFinished(23, null);
                    logoutCb = null;
                }
            }

            @Override
            public void onSuccess(Object object) {
                LogUtil.d("UnionRebuild setLogoutCallBack onSuccess");
                if (logoutCallback != null) {
                    LogUtil.d("UnionRebuild logoutCallback");
                    logoutCallback.onSuccess(object);
                    logoutCallback = null;
                } else if (logoutCb != null) {
                    logoutCb.onFinished(0, null);
                    logoutCb = null;
                } else if (accountActionListener != null) {
                    LogUtil.d("UnionRebuild accountActionListener");
                    accountActionListener.onAccountLogout();
                }
            }
        });
        // initResultCallback is optional. When it is present it gets the SDK's object on success,
        // or 8 with the SDK's message on failure. When it is null, the result is only logged.
        UnionSDK.getInstance().init(context, new UnionCallBack() {
            @Override
            public void onFailure(String failure) {
                LogUtil.d("UnionRebuild init onFailure : " + failure);
                if (initResultCallback != null) {
                    initResultCallback.onError(8, failure);
                }
            }

            @Override
            public void onSuccess(Object object) {
                LogUtil.d("UnionRebuild init onSuccess");
                if (initResultCallback != null) {
                    initResultCallback.onSuccess(object);
                }
            }
        });
    }

    /**
     * cb is stored before the SDK call because the result arrives later, through the hook that
     * init installs, not as a return value here.
     */
    public void logout(Activity activity, IDispatcherCb cb) {
        LogUtil.d("UnionRebuild logout");
        logoutCb = cb;
        UnionSDK.getInstance().logout(activity);
    }

    /**
     * If an IDispatcherCb logout is still pending, this callback takes the next result and the
     * older one stays stored.
     */
    public void logout(Activity activity, ICommonCallback commonCallback) {
        LogUtil.d("UnionRebuild logout");
        logoutCallback = commonCallback;
        UnionSDK.getInstance().logout(activity);
    }

    /**
     * The body is empty, so neither callback ever fires; login goes through getAuthorizeCode
     * instead.
     */
    @Deprecated
    public void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
    }

    public void getAuthorizeCode(final Activity activity, final ICommonCallback<AuthorizeResult> commonCallback, final IAccountActionListener accountActionListener) {
        // Both fields are stored before the request so that onLoginRsp and the logout hook can use
        // them later.
        this.accountActionListener = accountActionListener;
        this.activity = activity;
        LogUtil.d("UnionRebuild  login");
        UnionSDK.getInstance().getAuthorizeCode(activity, new UnionCallBack<AuthorizeResult>() {
            @Override
            public void onFailure(String failure) {
                LogUtil.d("UnionRebuild login onFailure : " + failure);
                // backing out of the login screen opens it again
                if (failure.equals("onBackPressed")){
                    // The retry reuses the same callback and listener, so commonCallback hears
                    // nothing until a success or a failure other than back. Repeated back presses
                    // keep retrying without limit.
                    getAuthorizeCode(activity, commonCallback, accountActionListener);
                }else {
                    // 4 marks an authorization failure, and the SDK's failure text is passed
                    // through unchanged.
                    commonCallback.onError(4, failure);
                }
            }

            @Override
            public void onSuccess(final AuthorizeResult result) {
                LogUtil.i("UnionRebuild login success");
                LogUtil.i("UnionRebuild authorize_code received");
                // A fresh UserInfo is built on each success, holding the union account and an
                // empty name instead of a null one.
                userInfo = new UserInfo();
                unionUserAccount = result.getUnionUserAccount();
                userInfo.account = result.getUnionUserAccount();
                userInfo.name = "";
                // The caller receives the raw AuthorizeResult. The token that buy needs arrives
                // only later, through onLoginRsp.
                commonCallback.onSuccess(result);
                LogUtil.d("userInfo = " + userInfo);

            }
        });
    }

    /**
     * loginRsp must be JSON with string fields "token" and "uid". The token is kept for buy.
     * Malformed JSON or a missing key is printed and swallowed. Returns true once the user info
     * is handed on, false when the response could not be parsed.
     */
    public boolean onLoginRsp(String loginRsp) {
        LogUtil.d("UnionRebuild loginRsp received");
        try {
            JSONObject object = new JSONObject(loginRsp);
            // The token is assigned before "uid" is read. If "uid" is missing, the method returns
            // false, yet buy will still use the new token.
            accessToken = object.getString("token");
            UnionUserInfo userInfo = new UnionUserInfo();
            userInfo.setAccess_token(accessToken);
            userInfo.setUnion_user_id(object.getString("uid"));

            // Uses the activity stored by getAuthorizeCode, which is null if no authorization was
            // started first.
            UnionSDK.getInstance().onLoginRsp(activity, userInfo);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Replaces the token that buy copies into PayInfo, without telling the SDK, unlike onLoginRsp.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Maps the order onto a PayInfo carrying the stored token and a fixed CNY currency; cb gets 0
     * on success and 11 on failure, with null data.
     */
    public void buy(Activity activity, String outTradeNo, int totalCharge, String asyncCallbackUrl, String productId,
                    String productName, int productAmount, String productDesc, String roleId, String roleName, String serverId,
                    String extend, final IDispatcherCb cb) {

        LogUtil.d("UnionRebuild buy");
        PayInfo payInfo = new PayInfo();
        payInfo.setOut_trade_no(outTradeNo);
        payInfo.setTotal_charge(totalCharge);
        // Null until onLoginRsp or setAccessToken has run.
        payInfo.setAccess_token(accessToken);
        payInfo.setAsync_callback_url(asyncCallbackUrl);
        payInfo.setProduct_id(productId);
        payInfo.setProduct_name(productName);
        payInfo.setProduct_amount(productAmount);
        payInfo.setProduct_desc(productDesc);
        // Integer percentage. For example, 60 * 100 / 600 = 10, and 7 * 100 / 600 = 1 after
        // truncation. A totalCharge of 0 throws ArithmeticException before pay is reached.
        // productAmount above 21474836 overflows int.
        payInfo.setRate(productAmount * 100 / totalCharge);
        payInfo.setRole_id(roleId);
        payInfo.setRole_name(roleName);
        payInfo.setServer_id(serverId);
        payInfo.setExtend(extend);
        payInfo.setCurrency_code("CNY");
        UnionSDK.getInstance().pay(activity, payInfo, new UnionCallBack<Void>() {
            @Override
            public void onFailure(String failure) {
                LogUtil.d("UnionRebuild buy onFailure : " + failure);
                cb.onFinished(11, null);
            }

            @Override
            public void onSuccess(Void object) {
                LogUtil.d("UnionRebuild buy onSuccess");
                cb.onFinished(0, null);
            }
        });

    }


    /**
     * Builds the same PayInfo as the other buy. The callback
     * is optional, and failures report code 11 with a null message.
     */
    public void buy(Activity activity, String outTradeNo, int totalCharge, String asyncCallbackUrl, String productId,
                    String productName, int productAmount, String productDesc, String roleId, String roleName, String serverId,
                    String extend, final ICommonCallback iCommonCallback) {
        LogUtil.d("UnionRebuild buy");
        PayInfo payInfo = new PayInfo();
        payInfo.setOut_trade_no(outTradeNo);
        payInfo.setTotal_charge(totalCharge);
        payInfo.setAccess_token(accessToken);
        payInfo.setAsync_callback_url(asyncCallbackUrl);
        payInfo.setProduct_id(productId);
        payInfo.setProduct_name(productName);
        payInfo.setProduct_amount(productAmount);
        payInfo.setProduct_desc(productDesc);
        // Same integer rate as the other buy: zero totalCharge throws, and large
        // productAmount overflows.
        payInfo.setRate(productAmount * 100 / totalCharge);
        payInfo.setRole_id(roleId);
        payInfo.setRole_name(roleName);
        payInfo.setServer_id(serverId);
        payInfo.setExtend(extend);
        payInfo.setCurrency_code("CNY");
        UnionSDK.getInstance().pay(activity, payInfo, new UnionCallBack<Void>() {
            @Override
            public void onFailure(String failure) {
                LogUtil.d("UnionRebuild buy onFailure : " + failure);
                // A null callback drops the result. On success the callback receives null, not the
                // SDK's object.
                if (iCommonCallback != null) {
                    iCommonCallback.onError(11, null);
                }
            }

            @Override
            public void onSuccess(Void object) {
                LogUtil.d("UnionRebuild buy onSuccess");
                if (iCommonCallback != null) {
                    iCommonCallback.onSuccess(null);
                }
            }
        });
    }

    /**
     * Each lifecycle method logs and forwards to the SDK singleton, keeping no state of its own.
     */
    public void onCreate(Activity activity, Bundle bundle) {
        LogUtil.d("UnionRebuild onCreate");
        UnionSDK.getInstance().onCreate(activity, bundle);
    }

    public void onPause(Activity activity) {
        LogUtil.d("UnionRebuild onPause");
        UnionSDK.getInstance().onPause(activity);
    }

    public void onResume(Activity activity) {
        LogUtil.d("UnionRebuild onResume");
        UnionSDK.getInstance().onResume(activity);
    }

    public void onStart(Activity activity) {
        LogUtil.d("UnionRebuild onStart");
        UnionSDK.getInstance().onStart(activity);
    }

    public void onStop(Activity activity) {
        LogUtil.d("UnionRebuild onStop");
        UnionSDK.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        LogUtil.d("UnionRebuild onDestroy");
        UnionSDK.getInstance().onDestroy(activity);
    }

    /**
     * The activity argument is not forwarded, because the SDK's onActivityResult takes only the
     * request code, result code and data.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d("UnionRebuild onActivityResult");
        UnionSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The SDK shows its exit prompt. Staying reports 0 and exiting reports 1, so here 0 means the
     * player chose to stay.
     */
    public void exit(Activity activity, final IDispatcherCb cb) {
        LogUtil.d("UnionRebuild exit");
        UnionSDK.getInstance().exit(activity, new ExitCallBack() {
            @Override
            public void onContinueGame() {
                cb.onFinished(0, null);
            }

            @Override
            public void onExitGame() {
                cb.onFinished(1, null);
            }
        });
    }

    /**
     * In this form, staying arrives as onError(0, null) and exiting as onSuccess(null). Callers
     * should finish only in onSuccess, as H5GameActivity does.
     */
    public void exit(Activity activity, final ICommonCallback iCommonCallback) {
        LogUtil.d("UnionRebuild exit");
        UnionSDK.getInstance().exit(activity, new ExitCallBack() {
            @Override
            public void onContinueGame() {
                if (iCommonCallback != null) {
                    iCommonCallback.onError(0, null);
                }
            }

            @Override
            public void onExitGame() {
                if (iCommonCallback != null) {
                    iCommonCallback.onSuccess(null);
                }
            }
        });
    }


}
