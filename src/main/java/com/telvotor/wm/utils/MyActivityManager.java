/*
 * Tells whether a given activity class is the base activity of one of the device's running tasks.
 * It resolves the class to a component, then scans what getRunningTasks reports.
 */
package com.telvotor.wm.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class MyActivityManager {

    public static boolean isActivityExistInTask(Context context, Class<?> target) {
        Intent intent = new Intent(context, target);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        // If no installed activity matches the intent, the method returns false without querying
        // tasks.
        if (componentName != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // At most ten tasks are examined, and on recent Android versions this call reports
            // only the caller's own tasks.
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfoList) {
                // Only each task's root activity is compared, so an activity stacked above another
                // root does not count.
                if (taskInfo.baseActivity.equals(componentName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
