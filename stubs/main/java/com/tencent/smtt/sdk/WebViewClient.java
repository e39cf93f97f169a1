// Stand-in for Tencent X5 WebViewClient: the system client.
package com.tencent.smtt.sdk;

public class WebViewClient extends android.webkit.WebViewClient {
}
