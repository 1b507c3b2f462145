package com.telvotor.wm.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Sharing helpers.
 */
public class ShareInfo {

    private ShareInfo() {
    }

    /**
     * True when WeChat is installed.
     */
    public static boolean isWeixinAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
