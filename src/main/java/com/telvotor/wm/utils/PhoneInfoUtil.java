package com.telvotor.wm.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.telvotor.wm.BuildConfig;

/**
 * App version and phone model.
 */
public class PhoneInfoUtil {

    private PhoneInfoUtil() {
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * versionName of the installed package, or the build's when it cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : BuildConfig.VERSION_NAME;
    }

    public static String getVerName(Context context) {
        return getVersionName(context);
    }

    public static int getVerCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : BuildConfig.VERSION_CODE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemOs() {
        return Build.VERSION.RELEASE;
    }
}
