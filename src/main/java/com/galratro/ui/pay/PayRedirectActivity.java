/*
 * Loads the third-party pay address from the h5_pay_url extra in a full-screen BaseWebView.
 */
package com.galratro.ui.pay;

import android.app.Activity;
import android.os.Bundle;

import com.galratro.ui.base.BaseWebView;

/**
 * 第三方支付页。
 */
public class PayRedirectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseWebView webView = new BaseWebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("h5_pay_url"));
    }
}
