/*
 * Stand-in for MobLink of the MobTech MobLink SDK, written from the app's calls. No deep link
 * arrives from a MobLink server here, so the listener is kept and is not called.
 */
package com.mob.moblink;

public class MobLink {

    private static RestoreSceneListener restoreSceneListener;

    public static void setRestoreSceneListener(RestoreSceneListener listener) {
        restoreSceneListener = listener;
    }
}
