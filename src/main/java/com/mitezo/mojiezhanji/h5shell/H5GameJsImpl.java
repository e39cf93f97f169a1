/*
 * Implements the bridge that the game page calls. JavaScript passes JSON strings to these methods,
 * and the methods hand the work to ChannelInterface on the activity's UI thread. Results go back
 * through onCallback, which evaluates a named JavaScript function. Most methods take that
 * function's name from the "callback" field of their input and reply with state 1 and "success" or
 * state 0 and "fail", plus a data field. Every method shares mWebView, which must be set before
 * registration and whose context must be an Activity. getSdkInfo and getSign instead return their
 * result directly.
 */
package com.mitezo.mojiezhanji.h5shell;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mitezo.mojiezhanji.channelAPI.AccountActionListener;
import com.mitezo.mojiezhanji.channelAPI.ChannelInterface;
import com.mitezo.mojiezhanji.channelAPI.ICommonCallback;
import com.mitezo.mojiezhanji.h5shell.utils.LogUtil;
import com.galratro.core.common.bean.AuthorizeResult;
import com.galratro.core.common.bean.ResponseData;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UnionToken;
import com.galratro.core.utils.EncryptUtil;
import com.galratro.core.utils.MapUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5GameJsImpl extends H5GameJsInterface {

    /**
     * Blocks the calling thread, polling every 100 ms, until H5GameActivity.isInit leaves
     * IS_NOT_INIT. It then answers the page's callback with state 1 for INIT_SUCCESS or state 0
     * for INIT_FAIL; any other value leaves the page without a reply.
     */
    @Override
    @JavascriptInterface
    public void sdkInit(final String params) {
        Toast.makeText(mWebView.getContext(), "sdkInit: " + params, Toast.LENGTH_LONG).show();
        LogUtil.d("h5 init " + H5GameActivity.isInit);
        LogUtil.d("h5 init Params = " + params);
        while (H5GameActivity.isInit == H5GameActivity.IS_NOT_INIT) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt is only logged, and the loop keeps waiting.
                e.printStackTrace();
            }
        }
        if (H5GameActivity.isInit == H5GameActivity.INIT_SUCCESS) {
            LogUtil.d("h5 init 成功");
            // A null argument resolves to the JSONObject overload of makeCallbackParams, so the
            // reply carries state 1, msg "success" and data as the string "{}".
            onCallback(getCallback(params), makeCallbackParams(1, null));
        } else if (H5GameActivity.isInit == H5GameActivity.INIT_FAIL) {
            LogUtil.d("h5 init 失败");
            onCallback(getCallback(params), makeCallbackParams(0, null));
        }
    }

    @Override
    @JavascriptInterface
    public void uploadBuyData(String params) {

    }

    @Override
    @JavascriptInterface
    public void uploadUserData(String params) {

    }

    /**
     * Returned synchronously to the page as a JSON string with ad_id (the union channel), app_id
     * and sdk_version. A put failure is only logged, so fields may be missing.
     */
    @Override
    @JavascriptInterface
    public String getSdkInfo() {
        LogUtil.d("h5 getSdkInfo");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ad_id", SdkInfo.getInstance().getUnionChannel());
            jsonObject.put("app_id", SdkInfo.getInstance().getAppId());
            jsonObject.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("getSdkInfo = " + jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Flattens the top-level fields of jsonStr to strings and joins them as key=value pairs with
     * "&" in the order MapUtil.sortMapByKey yields. It appends the union server secret with no
     * separator and returns the EncryptUtil.md5 result.
     */
    @Override
    @JavascriptInterface
    public String getSign(String jsonStr) {
        LogUtil.d("h5 getSign");
        //将json串转化为Map类型
        Map<String, Object> dataMap = new HashMap<>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // getString turns numbers and booleans into text, so {"n":5} contributes n=5, and
                // nested objects contribute their JSON text.
                String value = json.getString(key);
                dataMap.put(key, value);
            }

        } catch (JSONException e) {
            // On bad JSON, the keys read before the error are still signed; if nothing parses,
            // only the secret is hashed.
            LogUtil.e("h5 getSign is error" + e.getMessage());
            e.printStackTrace();
        }

        Map<String, Object> sortedMap = MapUtil.sortMapByKey(dataMap);
        StringBuilder encrypted = new StringBuilder("");
        // For example, with keys ordered ascending, {"b":"2","a":"1"} builds "a=1&b=2&". The
        // trailing "&" is then trimmed and the secret appended.
        for (Map.Entry<String, Object> set : sortedMap.entrySet()) {
            encrypted.append(set.getKey() + "=" + set.getValue() + "&");
        }
        // 去掉末尾的 "&"
        if (encrypted.length() > 0) {
            encrypted.deleteCharAt(encrypted.length() - 1);
        }
        String sign = encrypted.append(SdkInfo.getInstance().getUnionServerSecret())
                .toString();
        return EncryptUtil.md5(sign);
    }

    /**
     * Login takes two steps: ChannelInterface.getAuthorizeCode yields an authorize code, and
     * getToken trades it for a UnionToken. The token's access token is stored in ChannelInterface
     * before the page is told.
     */
    @Override
    @JavascriptInterface
    public void webLogin(final String params) {
        LogUtil.d("h5 login Params = " + params);
        final ICommonCallback<AuthorizeResult> getAuthCodeCallback = new ICommonCallback<AuthorizeResult>() {
            @Override
            public void onSuccess(AuthorizeResult result) {
                LogUtil.d("h5 login 成功");
                final ICommonCallback<UnionToken> getTokenCallback = new ICommonCallback<UnionToken>() {
                    @Override
                    public void onSuccess(UnionToken unionToken) {
                        LogUtil.d("h5 获取token成功");
                        ChannelInterface.setAccessToken(unionToken.getAccess_token());
                        // Success always goes to the fixed page function loginCallback, with the
                        // UnionToken serialized by Gson as data. A failure at either step goes to
                        // the callback named in params.
                        onCallback("loginCallback", makeCallbackParams(1, unionToken));
                    }

                    @Override
                    public void onError(int code, String message) {
                        LogUtil.d("h5 获取token失败");
                        onCallback(getCallback(params), makeCallbackParams(0, null));
                    }
                };
                getToken(result.getAuthorizeCode(), getTokenCallback);
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.d("h5 login 失败");
                onCallback(getCallback(params), makeCallbackParams(0, null));
            }
        };

        ((Activity) mWebView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.getAuthorizeCode((Activity) mWebView.getContext(),
                        getAuthCodeCallback, new AccountActionListener() {
                            @Override
                            public void onAccountLogout() {
                                LogUtil.d("h5 onAccountLogout");
                                onCallback("window.zkH5gameFloatLogout", "");
                            }
                        });
            }
        });

    }

    /**
     * Uses the WebView's context as the Activity the channel needs; the token arrives through the
     * given callback.
     */
    private void getToken(String authCode, ICommonCallback<UnionToken> getTokenCallback) {
        ChannelInterface.getToken((Activity) mWebView.getContext(), authCode,
                getTokenCallback);
    }

    /**
     * Asks the channel to log out on the UI thread and reports state 1 or 0 to the callback named
     * in data.
     */
    @Override
    @JavascriptInterface
    public void logout(final String data) {
        LogUtil.d("h5 logout Params = " + data);
        final ICommonCallback logoutCallback = new ICommonCallback() {
            @Override
            public void onSuccess(Object obj) {
                LogUtil.d("h5 logout 成功");
                onCallback(getCallback(data), makeCallbackParams(1, null));
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.d("h5 logout 失败");
                onCallback(getCallback(data), makeCallbackParams(0, null));
            }
        };
        ((Activity) mWebView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.logout((Activity) mWebView.getContext(), logoutCallback);
            }
        });
    }

    /**
     * Hands the raw login-response string from the page to ChannelInterface on the UI thread,
     * without parsing it or replying.
     */
    @Override
    @JavascriptInterface
    public void onLoginRsp(final String data) {
        LogUtil.d("h5 onLoginRsp = " + data);
        ((Activity) mWebView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.onLoginRsp(data);
            }
        });
    }

    /**
     * Parses the order from params, starts ChannelInterface.buy on the UI thread, and reports
     * state 1 or 0 to the function named in the order's own callback field. Null or empty params
     * return after a log line, and malformed JSON is caught below.
     */
    @Override
    @JavascriptInterface
    public void pay(String params) {
        LogUtil.d("h5 buy Params = " + params);
        try {
            if (params == null || params.length() == 0) {
                LogUtil.e("h5 buy Params is null ");
                return;
            }
            JSONObject jsonObject = new JSONObject(params);
            // The opt getters return "" for a missing string and 0 for a missing int, so absent
            // fields reach the channel as empty or zero instead of throwing.
            final String out_trade_no = jsonObject.optString("out_trade_no");
            final int total_charge = jsonObject.optInt("total_charge");
            final String callback_url = jsonObject.optString("callback_url");
            final String product_id = jsonObject.optString("product_id");
            final String product_name = jsonObject.optString("product_name");
            final String product_desc = jsonObject.optString("product_desc");
            final int product_amount = jsonObject.optInt("product_amount");
            final String server_id = jsonObject.optString("server_id");
            final String role_id = jsonObject.optString("role_id");
            final String role_name = jsonObject.optString("role_name");
            final String extend = jsonObject.optString("extend");
            final String callback = jsonObject.optString("callback");

            ((Activity) mWebView.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The argument order differs from the parse order: product_amount comes before
                    // product_desc, and role_id and role_name come before server_id. It must keep
                    // matching ChannelInterface.buy's parameters.
                    ChannelInterface.buy((Activity) mWebView.getContext(), out_trade_no
                            , total_charge, callback_url, product_id, product_name, product_amount
                            , product_desc, role_id, role_name, server_id, extend
                            , new ICommonCallback() {
                                @Override
                                public void onSuccess(Object response) {
                                    LogUtil.d("h5 buy 成功");
                                    onCallback(callback, makeCallbackParams(1, null));
                                }

                                @Override
                                public void onError(int code, String message) {
                                    LogUtil.d("h5 buy 失败");
                                    onCallback(callback, makeCallbackParams(0, null));
                                }
                            });
                }
            });
        } catch (JSONException e) {
            LogUtil.e("h5 buy get json Params is error");
            e.printStackTrace();
        }
    }

    /**
     * Exposed to JavaScript though not declared in H5GameJsInterface; it prints the passed HTML to
     * standard output.
     */
    @JavascriptInterface
    public void getHtmlContent(String html) {
        System.out.println("====>html=" + html);
    }

    private String getParams(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.getString("");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the callback function name from a JSON input, returning null when the input does not
     * parse or has no "callback" key.
     */
    private String getCallback(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.getString("callback");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Chosen for a literal null argument, since null fits both overloads and JSONObject is the
     * more specific type. Null data becomes the string "{}" rather than an object.
     */
    private String makeCallbackParams(int state, JSONObject data) {

        JSONObject callbackParams = new JSONObject();
        try {
            callbackParams.put("state", state);
            callbackParams.put("msg", state == 0 ? "fail" : "success");
            callbackParams.put("data", data == null ? "{}" : data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("callbackParams = " + callbackParams);
        return callbackParams.toString();
    }

    /**
     * Used for non-null data such as a UnionToken; Gson serializes the whole ResponseData with the
     * state, message and data set here.
     */
    private String makeCallbackParams(int state, Object data) {
        ResponseData<Object> responseData = new ResponseData<>();
        responseData.setState(state);
        if (state == 0) {
            responseData.setMsg("fail");
        } else {
            responseData.setMsg("success");
        }

        responseData.setData(data);
        return new Gson().toJson(responseData);
    }

    /**
     * Posts to the WebView's thread and loads a javascript: URL that calls method with params as
     * one single-quoted string argument. For example, method cb and params {"state":1} become
     * javascript:cb('{"state":1}').
     */
    private void onCallback(final String method, final String params) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("js callback method = " + method + ", params = " + params);
                String urlStr = "javascript:" + method + "('" + params + "')";
                LogUtil.d("js callback method = " + urlStr);
                mWebView.loadUrl(urlStr);
            }
        });
    }

}
