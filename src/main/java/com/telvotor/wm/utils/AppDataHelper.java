package com.telvotor.wm.utils;

import android.content.Context;

/**
 * Drops the signed-in user's local data before the login screen is shown.
 */
public class AppDataHelper {

    private AppDataHelper() {
    }

    /**
     * Clears the login record, the vehicle list, the cached function lists, scenes and charging
     * piles, and the PIN state.
     */
    public static void clearAppData(Context context) {
        UserInfo.clearUserData();
        UserFunctionList.getInstance().clearVehicleFuncList();
        SharedPreferencesUtil.instance().setSceneList("");
        SharedPreferencesUtil.instance().setChargePileList("");
        UserInfo.setPinState(context, 0);
    }
}
