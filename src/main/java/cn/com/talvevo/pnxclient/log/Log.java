/*
 * Thin wrapper over android.util.Log with the same tags and levels. Every method passes msg
 * through String.valueOf, so a null message is logged as the text "null" instead of being passed
 * on as null.
 */
package cn.com.talvevo.pnxclient.log;

/**
 * The SDK's log, written to Android's log.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
