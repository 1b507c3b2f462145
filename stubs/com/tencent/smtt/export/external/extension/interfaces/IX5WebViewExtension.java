/*
 * Stand-in for IX5WebViewExtension of the Tencent X5 (TBS) WebView SDK: the X5 core's extra
 * settings. The stand-in runs on Android's WebView, which has no X5 core, so none is ever given.
 */
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {

    Object invokeMiscMethod(String method, Bundle data);
}
