/*
 * Stand-in for ValueCallback of the Tencent X5 (TBS) WebView SDK: Android's ValueCallback.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
