/*
 * Holds the app's custom permission name as a string constant.
 */
package com.telvotor.wm;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.telvotor.wm.permission.JPUSH_MESSAGE";
    }
}
