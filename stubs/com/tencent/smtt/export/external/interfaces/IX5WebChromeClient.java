/*
 * Stand-in for IX5WebChromeClient of the Tencent X5 (TBS) WebView SDK; the app uses only its
 * full-screen view callback.
 */
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
