/*
 * Singleton that reports root access by looking for an su binary in /system/bin and then
 * /system/xbin. It confirms with an ls -l listing that the file's owner may execute it. isRoot
 * returns true at the first path that passes both checks, and logs the elapsed time only when
 * neither does.
 */
package com.telvotor.wm.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class RootHelper {
    private static final RootHelper ourInstance = new RootHelper();

    public static RootHelper getInstance() {
        return ourInstance;
    }

    private RootHelper() {
    }


    private boolean isCanExecute(String s) {

        Process process = null;

        try {

            // The fourth character of the first listing line is the owner execute bit. For
            // example, in "-rwsr-xr-x" index 3 is 's', which counts as executable, as does 'x'.
            process = Runtime.getRuntime().exec("ls -l " + s);

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String str = bufferedReader.readLine();

            if (str != null && str.length() >= 4) {
                char flag = str.charAt(3);

                if (flag == 's' || flag == 'x') {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();

        }finally {
            if (process != null){
                // The process is destroyed on every path. An IOException or an unreadable listing
                // yields false.
                process.destroy();
            }
        }
        return false;

    }

    public boolean isRoot() {
        long time = System.currentTimeMillis();
        if (new File("/system/bin/su").exists() && isCanExecute("/system/bin/su")) {
            return true;
        }
        if (new File("/system/xbin/su").exists() && isCanExecute("/system/xbin/su")) {
            return true;
        }
        LogUtils.d("isRoot:"+(System.currentTimeMillis() - time));
        return false;

    }


}
