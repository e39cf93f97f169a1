/*
 * The checkout screen loads the cashier page from the pay_url extra in a web view. Any link that
 * leaves the cashier's host is handed to InvokeUi to open elsewhere. Pressing back does not leave
 * at once: it queries the order, reports success or failure to the static pay callback, and
 * finishes either way.
 */
package com.galratro.ui.pay;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.GDTUtil;
import com.galratro.ui.base.BaseWebView;
import com.sdk.invoke.InvokeUi;

/**
 * 收银台：显示订单的收银页，关闭时查询订单状态并把结果交给 UnionSDK.sPayCallBack。
 */
public class PayActivity extends Activity {

    private PayInfo payInfo;
    /**
     * Set by the first back press; the order is queried once.
     */
    private boolean isQuerying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UIManager.getLayout(this, "zk_activity_pay"));
        payInfo = (PayInfo) getIntent().getSerializableExtra("pay_info");
        String url = getIntent().getStringExtra("pay_url");
        // The host of the first page is what every later navigation is compared with.
        final String cashierHost = Uri.parse(url).getHost();
        BaseWebView webView = findViewById(UIManager.getID(this, "zk_pay_webview"));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any other host is a third-party pay address.
                if (!TextUtils.equals(Uri.parse(url).getHost(), cashierHost)) {
                    new InvokeUi().invokePayRedirect(PayActivity.this, url);
                    // Returning true stops the web view from loading the address itself.
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back presses while the query runs are swallowed, so the pay callback hears about the
        // order only once.
        if (isQuerying) {
            return;
        }
        isQuerying = true;
        AccountManager.request("pay_query", AccountManager.fields("access_token", payInfo.getAccess_token(),
                "out_trade_no", payInfo.getOut_trade_no()), Object.class, new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                // Records the purchase through GDTUtil before telling the game.
                GDTUtil.setPurchase(payInfo);
                UnionSDK.sPayCallBack.onSuccess(null);
                finish();
            }

            @Override
            public void onFailure(String msg) {
                UnionSDK.sPayCallBack.onFailure(msg);
                finish();
            }
        });
    }
}
