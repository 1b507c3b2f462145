/*
 * Prepares external storage and then opens a device through the native OpenDevByNameEx, passing
 * the package name as bytes. On API levels above 18, it makes the app's external files directory
 * exist. For each storage volume that has IO.SYS at its root, it also creates the
 * Android/data/<package> folder there.
 */
package com.ralvalor.SafeKey;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

/**
 * UsbKey连接工具类
 */
public class JNIAPI {
    private static final String KEY_PACKAGE = "PackageName";

    public native static int OpenDevByNameEx(byte[] pName, long[] phDev);
    public static void SetupEnv(Context context) {
        // 获取包名
        String sPackName = context.getPackageName();
        // android 4.4版本处理/mnt/sdcard/ IO.SYS不存在的问题
        if (android.os.Build.VERSION.SDK_INT > 18) {
            // Called only for its side effect: the platform creates the app's external files
            // directory if it is absent. The return value is ignored.
            context.getExternalFilesDir(null);

            try {
                StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                // getVolumePaths is looked up by reflection. Any failure lands in the catch, which
                // skips the volume scan, but the device is still opened below.
                Method method = sm.getClass().getMethod("getVolumePaths");
                String[] paths = (String[]) method.invoke(sm);
                for (int i=0; i<paths.length; i++) {
                    File file = new File(paths[i] + "/IO.SYS");
                    if (file.exists()) {
                        File dataFile = new File(paths[i] + "/Android/data/" + sPackName + "/");
                        if (!dataFile.exists())
                            dataFile.mkdirs();
                    }
                }
            } catch (Exception e) {
                Log.e("JNIAPI", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
        }
        // dl is a one-element out array. Both it and the returned int are dropped here.
        long[] dl = new long[1];
        JNIAPI.OpenDevByNameEx(sPackName.getBytes(), dl);
    }
}
