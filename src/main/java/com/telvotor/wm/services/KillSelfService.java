package com.telvotor.wm.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.telvotor.wm.utils.LogUtils;

/**
 * Started by a screen that Android recreated from saved state after the process was killed: it
 * restarts the app from its launcher screen in a new task, clearing the stale one, then stops.
 */
public class KillSelfService extends Service {
    private static final long RESTART_DELAY = 500;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (launch != null) {
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(launch);
                } else {
                    LogUtils.e("KillSelfService: no launcher activity");
                }
                stopSelf();
            }
        }, RESTART_DELAY);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
