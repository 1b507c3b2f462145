/*
 * Writes debug, info and error messages under the tag "WM", filtered by the build's current log
 * level.
 */
package com.telvotor.wm.utils;

import android.util.Log;

import com.telvotor.wm.BuildConfig;

/**
 * App log. A message is written only when its level is at least BuildConfig.LOG_LEVEL_CURRENT.
 */
public class LogUtils {
    private static final String TAG = "WM";

    private LogUtils() {
    }

    public static void d(String msg) {
        if (BuildConfig.LOG_LEVEL_CURRENT <= BuildConfig.LOG_LEVEL_DEBUG) {
            // String.valueOf turns a null message into "null" before it reaches Log.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (BuildConfig.LOG_LEVEL_CURRENT <= BuildConfig.LOG_LEVEL_INFO) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (BuildConfig.LOG_LEVEL_CURRENT <= BuildConfig.LOG_LEVEL_ERROR) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(Throwable t) {
        if (BuildConfig.LOG_LEVEL_CURRENT <= BuildConfig.LOG_LEVEL_ERROR) {
            // Logs the throwable's text together with its stack trace.
            Log.e(TAG, String.valueOf(t), t);
        }
    }
}
