/*
 * Sets up the Tencent X5 WebView that hosts the game page and exposes the bridge to it. The
 * constructors only log whether the X5 core is available. init() runs initOthers and then
 * initSetting, so any client or setting applied in initSetting replaces an earlier one.
 * addJavascriptInterface creates an H5GameJsImpl, binds it to this view and registers it under
 * H5GameJsInterface.INTERFACE_NAME.
 */
package com.mitezo.mojiezhanji.h5shell;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.mitezo.mojiezhanji.h5shell.utils.LogUtil;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class H5GameWebview extends WebView {

    public H5GameWebview(Context context) {
        super(context);
        // A non-null X5 extension means the X5 core loaded; otherwise the view runs on the system
        // WebView.
        if (getX5WebViewExtension() != null) {
            LogUtil.d("use X5");
        } else {
            LogUtil.d("use webview");
        }
    }

    public H5GameWebview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (getX5WebViewExtension() != null) {
            LogUtil.d("use X5");
        } else {
            LogUtil.d("use webview");
        }
    }

    public void init() {
        initOthers();
        initSetting();
    }

    /**
     * The bridge keeps this view so its callbacks can post JavaScript back into it, so the view's
     * context has to be an Activity.
     */
    public void addJavascriptInterface() {
        H5GameJsInterface h5GameJsInterface = new H5GameJsImpl();
        h5GameJsInterface.setWebView(this);
        addJavascriptInterface(h5GameJsInterface, H5GameJsInterface.INTERFACE_NAME);
    }

    private void initOthers() {
        this.setWebViewClient(new WebViewClient());
        this.setWebChromeClient(new WebChromeClient());
    }

    private void initSetting() {
        // Uses hardware layers on KitKat and above and software rendering below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings settings = getSettings();

        settings.setAppCacheEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        settings.setAllowFileAccess(true);

        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setJavaScriptEnabled(true);// 启用JS
        settings.setPluginsEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//设置js可以直接打开窗口，如window.open()
        settings.setDomStorageEnabled(true);//开启DOM存储API
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true); //开启数据库
        // Replaces the WebChromeClient set in initOthers with another default instance.
        setWebChromeClient(new WebChromeClient());

        setVerticalScrollBarEnabled(false);          //垂直不显示
        setHorizontalScrollBarEnabled(false);        //水平不显示

        setScrollContainer(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Overrides the LOAD_DEFAULT mode set above, so pages are always fetched from the network
        // rather than the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true); //设置允许访问文件数据
        clearCache(false);  //清除缓存
        // debug包开启WebView调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging is enabled only for a debuggable build, and it is switched on
            // through the system WebView class.
            if (0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                android.webkit.WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // Mixed Content: 2 = 兼容模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(2);
        }
    }
}
