/*
 * Stand-in for WebChromeClient of the Tencent X5 (TBS) WebView SDK: the title and full-screen
 * events of an X5 WebView, which it gets from the android.webkit.WebView underneath.
 */
package com.tencent.smtt.sdk;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class WebChromeClient {

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }
}
