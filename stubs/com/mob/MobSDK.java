/*
 * Stand-in for MobSDK of the MobTech SDK, written from the app's calls. There is no MobTech server
 * to register with here, so init keeps nothing.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }
}
