/*
 * Abstract bridge contract: the nine entry points the page may call, the name INTERFACE_NAME under
 * which the activity registers an instance, and the WebView its subclass answers through.
 */
package com.mitezo.mojiezhanji.h5shell2;

import android.webkit.WebView;

public abstract class H5GameJsInterface {
	public static final String INTERFACE_NAME = "HJh5game";

	protected WebView mWebView;

	public void setWebView(WebView mWebView) {
		this.mWebView = mWebView;
	}

	public abstract void sdkInit(String params);

	public abstract String getSdkInfo();

	public abstract String getSign(String params);

	public abstract void webLogin(String params);

	public abstract void logout(String params);

	public abstract void onLoginRsp(String params);

	public abstract void pay(String params);

	public abstract void uploadUserData(String params);

	public abstract void uploadBuyData(String params);
}
