package com.telvotor.wm.utils;

/**
 * Whether the app is in the foreground (1) or the background (0), set by BaseApplication.
 */
public class AppStatus {
    private static int appStatus = 0;

    private AppStatus() {
    }

    public static void setAppStatus(int status) {
        appStatus = status;
    }
}
