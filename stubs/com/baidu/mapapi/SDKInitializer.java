/*
 * Stand-in for SDKInitializer of the Baidu Map Android SDK (com.baidu.mapapi), written from the
 * app's calls. It keeps the application context, which the search stand-ins use for Android's
 * Geocoder; there is no map engine or key check to start.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /** The context given to initialize (the stand-in's own accessor). */
    public static Context getContext() {
        return sContext;
    }
}
