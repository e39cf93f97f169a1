/*
 * Shows one SDK web page full screen in a BaseWebView, loading the address built from the extra.
 */
package com.galratro.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.galratro.ui.base.BaseWebView;

/**
 * The SDK page named by the "ActivityType" extra.
 */
public class CommonWebviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseWebView webView = new BaseWebView(this);
        setContentView(webView);
        // An ActivityType of "agreement" would load the page agreement.html under the fixed base
        // path.
        webView.loadUrl("https://h5.sdk-vendor.example/page/" + getIntent().getStringExtra("ActivityType") + ".html");
    }
}
