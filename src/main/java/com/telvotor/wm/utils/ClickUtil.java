package com.telvotor.wm.utils;

/**
 * Guards against repeated taps.
 */
public class ClickUtil {
    private static long lastClickTime;

    private ClickUtil() {
    }

    /**
     * True when the previous accepted tap was less than interval ms ago; such a tap is not
     * recorded, so the window runs from the last accepted one.
     */
    public static synchronized boolean isFastDoubleClick(long interval) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
