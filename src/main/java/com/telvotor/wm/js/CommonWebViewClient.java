package com.telvotor.wm.js;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * WebViewClient of the app's H5 pages; a page load error is handed on as onReceivedError(code).
 */
public class CommonWebViewClient extends WebViewClient {

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        onReceivedError(errorCode);
    }

    /**
     * Called with the error code of a page that failed to load; does nothing unless overridden.
     */
    public void onReceivedError(int errorCode) {
    }
}
