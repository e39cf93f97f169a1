// Stand-in for Tencent X5 WebChromeClient: the system client.
package com.tencent.smtt.sdk;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
