/*
 * Holds shared runtime flags for vehicle state and the names used to look up stored signing keys.
 * The three methods build per-user key names by appending the logged-in user's aopId to a fixed
 * prefix. With no login they return a random UUID, so the name differs on every call and matches
 * no entry stored before.
 */
package com.telvotor.wm.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

public class Constants {

    /**
     * Left at the default 0 until outside code assigns it.
     */
    public static int IS_ON_LINE;//车辆是否在线
    public static int IS_CAR_CONTROL_RUNNING = 0;//要不要显示车控的动画球(开窗、车门等)
    public static long START_TBOX_TIME = 0;//校验激活Tbox返回的开始时间


    /**
     * K值密钥标识
     */
    public static final String PIN_CODE_SAFA_ID = "pin_code_safa_id_1";
    /**
     * HMAC_SHA256算法
     */
    public static final String DEFALT_ASYMM_SECURETKEY_MK_SIGN = "HMAC_SHA256";
    /**
     * 新加密方式签名
     */
    public static final String DEFALT_ASYMM_SECURETKEY_PRE_SIGN = "oakey_id1_hmac";
    /**
     * 原加密方式签名
     */
    private static final String ASYMM_SECURETKEY = "asymmSecretKey";
    /**
     * 原加密方式的剩余时间
     */
    private static final String ASYMM_SECURETKEY_REMAIN_TIME = "remainingTime";
    /**
     * 新加密方式签名
     */
    public static final String ASYMM_SECURETKEY_3 = "asymmSecretKey3";


    /**
     * asymmSecretKey+aopid
     */
    public static String ASYMM_SECURETKEY(Context context) {
        // With aopId 123 the result is the prefix directly followed by 123, with no separator. The
        // context argument is not used.
        JSONObject loginUser = com.telvotor.wm.utils.UserInfo.getLoginInfo();
        if (loginUser != null) {
            String pinCodeKey = ASYMM_SECURETKEY + loginUser.getString("aopId");
            return pinCodeKey;
        }
        // A fresh random value on each call, so two calls without a login never give the same
        // name.
        return UUID.randomUUID().toString();
    }

    /**
     * asymmSecretKey3+aopid
     */
    public static String ASYMM_SECURETKEY_3(Context context) {
        JSONObject loginUser = com.telvotor.wm.utils.UserInfo.getLoginInfo();
        if (loginUser != null) {
            String pinCodeKey = ASYMM_SECURETKEY_3 + loginUser.getString("aopId");
            return pinCodeKey;
        }
        return UUID.randomUUID().toString();
    }


    /**
     * remainingTime+aopid
     */
    public static String ASYMM_SECURETKEY_REMAIN_TIME(Context context) {
        // Same pattern with the remaining-time prefix, giving each user a name separate from the
        // secret key names above.
        JSONObject loginUser = com.telvotor.wm.utils.UserInfo.getLoginInfo();
        if (loginUser != null) {
            String pinCodeKey = ASYMM_SECURETKEY_REMAIN_TIME + loginUser.getString("aopId");
            return pinCodeKey;
        }
        return UUID.randomUUID().toString();
    }


}
