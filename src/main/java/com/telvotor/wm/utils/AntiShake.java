package com.telvotor.wm.utils;

/**
 * Per-screen tap guard: check() is true for a tap within 1 s of the last accepted one.
 */
public class AntiShake {
    private static final long INTERVAL = 1000;
    private long lastTime;

    public boolean check() {
        long now = System.currentTimeMillis();
        if (now - lastTime < INTERVAL) {
            return true;
        }
        lastTime = now;
        return false;
    }
}
