/*
 * Sends debug messages under one tag and turns a throwable's stack trace, causes included, into a
 * String; String.valueOf lets a null message log as "null".
 */
package cn.com.talvevo.wmsupport;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Log of WMCertManager.
 */
public class LogUtils {

    private static final String TAG = "WMCertManager";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /** The exception's stack trace as text. */
    public static String getExceptionInfo(Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
