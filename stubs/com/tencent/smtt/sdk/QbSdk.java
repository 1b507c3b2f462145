/*
 * Stand-in for QbSdk of the Tencent X5 (TBS) WebView SDK, written from the app's calls. No X5 core
 * is downloaded or loaded: the X5 WebView stand-in runs on Android's WebView, so initialisation
 * ends at once with onViewInitFinished(false), as the SDK reports when it falls back to the
 * system WebView.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
