/*
 * Stand-in for RestoreSceneListener of the MobTech MobLink SDK.
 */
package com.mob.moblink;

import android.app.Activity;

public interface RestoreSceneListener {

    /** The activity that shows the scene. */
    Class<? extends Activity> willRestoreScene(Scene scene);

    void completeRestore(Scene scene);

    void notFoundScene(Scene scene);
}
