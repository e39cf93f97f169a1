/*
 * Implements the JavaScript bridge the game page calls by name: each entry point parses its JSON
 * argument, calls the matching ChannelInterface operation and answers by running a named page
 * function with a JSON result. Bridge calls arrive off the UI thread, so logout, onLoginRsp and
 * pay move their SDK calls there, and asynchronous answers go through onCallback, which posts to
 * the WebView. sdkInit shares state with H5GameActivity through its static isInit flag. setWebView
 * must come first, since answers and activity lookups use mWebView.
 */
package com.mitezo.mojiezhanji.h5shell2;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.mitezo.mojiezhanji.channelAPI.AccountActionListener;
import com.mitezo.mojiezhanji.channelAPI.ChannelInterface;
import com.mitezo.mojiezhanji.channelAPI.ICommonCallback;
import com.galratro.core.common.bean.AuthorizeResult;
import com.galratro.core.common.bean.ResponseData;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UnionToken;
import com.galratro.core.utils.EncryptUtil;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.MapUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5GameJsImpl extends H5GameJsInterface {
	/**
	 * Blocks the bridge thread, polling every 100 ms, until isInit leaves 0, then answers the
	 * callback named in params with state 1 for INIT_SUCCESS or 0 for INIT_FAIL; an interrupt is
	 * printed and polling continues.
	 */
	@JavascriptInterface
	@Override
	public void sdkInit(final String params) {
		LogUtil.d("h5 init " + H5GameActivity.isInit);
		LogUtil.d("h5 init Params = " + params);

		while (H5GameActivity.isInit == 0) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (H5GameActivity.isInit == H5GameActivity.INIT_SUCCESS) {
			LogUtil.d("h5 init 成功");
			// A null argument selects the JSONObject overload of makeCallbackParams, the more
			// specific type, so data becomes the string "{}".
			onCallback(getCallback(params), makeCallbackParams(1, null));
			return;
		}
		if (H5GameActivity.isInit == H5GameActivity.INIT_FAIL) {
			LogUtil.d("h5 init 失败");
			onCallback(getCallback(params), makeCallbackParams(0, null));
			return;
		}
	}

	@JavascriptInterface
	@Override
	public String getSdkInfo() {
		LogUtil.d("h5 getSdkInfo");
		JSONObject sdkInfo = new JSONObject();
		try {
			sdkInfo.put("ad_id", SdkInfo.getInstance().getUnionChannel());
			sdkInfo.put("app_id", SdkInfo.getInstance().getAppId());
			sdkInfo.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.d("getSdkInfo = " + sdkInfo.toString());
		return sdkInfo.toString();
	}

	@JavascriptInterface
	@Override
	public String getSign(String signParams) {
		LogUtil.d("h5 getSign");
		// getString turns numbers into text, so {"b":2,"a":"x"} yields b→"2", a→"x"; malformed
		// JSON keeps only what was read before the error.
		Map<String, Object> jsonMap = new HashMap<>();
		try {
			JSONObject jsonObject = new JSONObject(signParams);
			Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				String value = jsonObject.getString(key);
				jsonMap.put(key, value);
			}
		} catch (JSONException e) {
			LogUtil.e("h5 getSign is error" + e.getMessage());
			e.printStackTrace();
		}

		// 排序参数
		Map<String, Object> map = MapUtil.sortMapByKey(jsonMap);
		// Entries are joined as key=value& in the order MapUtil.sortMapByKey returns, e.g.
		// a=x&b=2&; the trailing & is dropped only if there was an entry, so an empty map hashes
		// just the secret.
		StringBuilder sb = new StringBuilder("");
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			sb.append(entry.getKey() + "=" + entry.getValue() + "&");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		// The server secret is appended right after the last value, and the MD5 of the whole
		// string is the signature.
		sb.append(SdkInfo.getInstance().getUnionServerSecret());
		return EncryptUtil.md5(sb.toString());
	}

	/**
	 * The channel authorization code is exchanged for a UnionToken, whose access token is stored
	 * in ChannelInterface before the page is told; either failure answers the callback named in
	 * params with state 0.
	 */
	@JavascriptInterface
	@Override
	public void webLogin(final String params) {
		LogUtil.d("h5 login Params = " + params);
		ChannelInterface.getAuthorizeCode((Activity) mWebView.getContext(), new ICommonCallback<AuthorizeResult>() {
			@Override
			public void onSuccess(AuthorizeResult authorizeResult) {
				LogUtil.d("h5 获取授权码成功");
				getToken(authorizeResult.getAuthorizeCode(), new ICommonCallback<UnionToken>() {
					@Override
					public void onSuccess(UnionToken unionToken) {
						LogUtil.d("h5 获取token成功");
						ChannelInterface.setAccessToken(unionToken.getAccess_token());
						// Success always calls the fixed loginCallback function, not the one in
						// params, with the token serialized by Gson under data.
						onCallback("loginCallback", makeCallbackParams(1, unionToken));
					}

					@Override
					public void onError(int code, String message) {
						LogUtil.d("h5 获取token失败");
						onCallback(getCallback(params), makeCallbackParams(0, null));
					}
				});
			}

			@Override
			public void onError(int code, String message) {
				LogUtil.d("h5 获取授权码失败");
				onCallback(getCallback(params), makeCallbackParams(0, null));
			}
		}, new AccountActionListener() {
			@Override
			public void onAccountLogout() {
				LogUtil.d("h5 onAccountLogout");
				// Account logout runs javascript:window.zkH5gameFloatLogout('') on the page.
				onCallback("window.zkH5gameFloatLogout", "");
			}
		});
	}

	private void getToken(String code, ICommonCallback<UnionToken> callback) {
		ChannelInterface.getToken((Activity) mWebView.getContext(), code, callback);
	}

	@JavascriptInterface
	@Override
	public void logout(final String data) {
		// The channel logout runs on the UI thread; both outcomes answer the callback named in
		// data.
		LogUtil.d("h5 logout Params = " + data);
		((Activity) mWebView.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ChannelInterface.logout((Activity) mWebView.getContext(), new ICommonCallback() {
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
				});
			}
		});
	}

	/**
	 * The raw string goes to ChannelInterface.onLoginRsp on the UI thread, with no answer to the
	 * page.
	 */
	@JavascriptInterface
	@Override
	public void onLoginRsp(final String data) {
		LogUtil.d("h5 onLoginRsp = " + data);
		((Activity) mWebView.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ChannelInterface.onLoginRsp(data);
			}
		});

	}

	@JavascriptInterface
	@Override
	public void pay(final String params) {
		LogUtil.d("h5 buy Params = " + params);
		try {
			// Null or empty params are logged and dropped without answering; missing fields read
			// as "" or 0 through optString and optInt.
			if (params == null || params.length() == 0) {
				LogUtil.e("h5 buy Params is null ");
				return;
			}

			JSONObject jsonObject = new JSONObject(params);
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

			// The answer function comes from the callback field, read as "" if absent.
			final String callback = jsonObject.optString("callback");

			((Activity) mWebView.getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 调用支付
					ChannelInterface.buy((Activity) mWebView.getContext(), out_trade_no, total_charge, callback_url
							, product_id, product_name, product_amount, product_desc, role_id, role_name, server_id, extend, new ICommonCallback() {
								@Override
								public void onSuccess(Object obj) {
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
			// Malformed JSON ends the call before any SDK call, without answering.
			LogUtil.e("h5 buy get json Params is error");
			e.printStackTrace();
		}

	}

	@JavascriptInterface
	@Override
	public void uploadUserData(String data) {

	}

	@JavascriptInterface
	@Override
	public void uploadBuyData(String data) {

	}

	@JavascriptInterface
	public void getHtmlContent(String result) {
		System.out.println("====>html=" + result);
	}

	/**
	 * 获取 params 参数
	 */
	private String getParams(String result) {
		String out = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			out = jsonObject.getString("");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * 获取H5回调 method
	 *
	 * @param result 传入的参数
	 * @return 返回H5的回调
	 */
	private String getCallback(String result) {
		String out = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			out = jsonObject.getString("callback");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * Any nonzero state counts as success; (1, null) gives
	 * {"state":1,"msg":"success","data":"{}"}.
	 */
	private String makeCallbackParams(int state, JSONObject data) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("state", state);
			jsonObject.put("msg", state != 0 ? "success" : "fail");
			jsonObject.put("data", data == null ? "{}" : data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.d("callbackParams = " + jsonObject);
		return jsonObject.toString();
	}

	/**
	 * Same state and msg rule, but Gson serializes a ResponseData, so data is written as the given
	 * object's fields.
	 */
	private String makeCallbackParams(int state, Object data) {
		ResponseData responseData = new ResponseData();
		responseData.setState(state);
		responseData.setMsg(state != 0 ? "success" : "fail");
		responseData.setData(data);
		return new Gson().toJson(responseData);
	}

	/**
	 * Posts to the WebView and loads javascript:method('params'), so the page receives params as
	 * one string argument.
	 */
	private void onCallback(final String method, final String params) {
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				LogUtil.d("js callback method = " + method + ", params = " + params);
				mWebView.loadUrl("javascript:" + method + "('" + params + "')");
			}
		});
	}

}
