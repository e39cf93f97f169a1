/*
 * Declares the bridge methods the game page calls and holds the WebView that implementations call
 * back into.
 */
package com.mitezo.mojiezhanji.h5shell;

import com.tencent.smtt.sdk.WebView;

public abstract class H5GameJsInterface {

    protected WebView mWebView;
    /**
     * The name under which H5GameWebview registers the bridge, so page scripts reach it as a
     * global object of that name.
     */
    public static final String INTERFACE_NAME = "HJh5game";

    // 设置Webview对象
    public void setWebView(WebView webView) {
        this.mWebView = webView;
    }

    public abstract void sdkInit(final String params);
    public abstract void uploadBuyData(String params);
    public abstract void uploadUserData(String params);
    public abstract String getSdkInfo();
    public abstract String getSign(String params);
    public abstract void webLogin(String params);
    public abstract void logout(String params);
    public abstract void onLoginRsp(String params);
    public abstract void pay(String params);

}
