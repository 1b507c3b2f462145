/*
 * Maps each car feature to a fixed function code and asks UserFunctionList what right the given
 * context and VIN have to it. Every public method is a one-line call through right(), so all share
 * one lookup, against the vehicle function list that AppDataHelper.clearAppData clears on
 * sign-out. Each method passes its own code string, and no two methods share one. The part before
 * the underscore groups the features, as with the Bluetooth ones, which all begin "3_".
 */
package com.telvotor.wm.utils;

import android.content.Context;

/**
 * Per-car feature flags: each returns UserFunctionList.checkFunctionRight for its function code,
 * so FUNC_SHOW (2) shows the feature, FUNC_DISABLE (1) shows it dimmed and FUNC_HIDDEN (0) hides
 * it. The codes are those of the server function list (/vehicles/vehicle/funcs).
 */
public class AllViewShowStateUtil {

    /**
     * Only static methods are offered, so the private constructor keeps the class from being
     * instantiated.
     */
    private AllViewShowStateUtil() {
    }

    /**
     * The one path for every check: context and vin pass through unchanged, so the answer depends
     * only on funcCode and on what UserFunctionList holds for that vehicle. A feature absent from
     * that list gets whatever checkFunctionRight returns for an unknown code.
     */
    private static int right(Context context, String vin, String funcCode) {
        return UserFunctionList.getInstance().checkFunctionRight(context, vin, funcCode);
    }

    /** 四门锁 (network) */
    public static int checkFourDoorLockWithNetwork(Context context, String vin) {
        // The network lock uses "1_2" while the Bluetooth lock uses "3_1". A screen that offers
        // both must check each one, since they are separate rights.
        return right(context, vin, "1_2");
    }

    /** 寻车 (network) */
    public static int checkFindCarWithNetwork(Context context, String vin) {
        // Same split as the lock: "1_3" here, "3_2" for Bluetooth.
        return right(context, vin, "1_3");
    }

    /** 空调 */
    public static int acButtonShow(Context context, String vin) {
        return right(context, vin, "1_4");
    }

    /** 车窗 */
    public static int carWindowNetwork(Context context, String vin) {
        return right(context, vin, "1_5");
    }

    /** 后备箱 (network) */
    public static int trunknetworkOpen(Context context, String vin) {
        // The network trunk is "1_6". The Bluetooth side has two codes, "3_3" for unlocking and
        // "3_5" for the trunk.
        return right(context, vin, "1_6");
    }

    /** 车窗透气 */
    public static int carWindowventilateNetwork(Context context, String vin) {
        return right(context, vin, "1_7");
    }

    /** 天窗 */
    public static int sunroofControl(Context context, String vin) {
        // Sunroof ("1_9") and sunroof tilt ("1_10") are separate rights, so one may be shown while
        // the other is hidden.
        return right(context, vin, "1_9");
    }

    /** 天窗起翘 */
    public static int sunroofRiseup(Context context, String vin) {
        return right(context, vin, "1_10");
    }

    /** 紫外线杀菌 */
    public static int uvLightControl(Context context, String vin) {
        return right(context, vin, "1_11");
    }

    /** 座椅加热 */
    public static int seatHotOnOff(Context context, String vin) {
        return right(context, vin, "1_12");
    }

    /** 车窗页面 */
    public static int windowPermission(Context context, String vin) {
        // The window page as a whole has its own code, "1_13", apart from the window ("1_5") and
        // ventilation ("1_7") rights.
        return right(context, vin, "1_13");
    }

    /** 负离子 */
    public static int anionOnOff(Context context, String vin) {
        return right(context, vin, "1_17");
    }

    /** 香氛 */
    public static int fragranceOnOff(Context context, String vin) {
        return right(context, vin, "1_18");
    }

    /** 空调预约 */
    public static int acAppointment(Context context, String vin) {
        // This AC booking sits in the "1_" group. The single booking, acOneAppointment, uses
        // "6_13" in the reminder group.
        return right(context, vin, "1_24");
    }

    /** 车辆位置 */
    public static int showCarPostion(Context context, String vin) {
        return right(context, vin, "2_1");
    }

    /** 车辆状态 */
    public static int showCarStatus(Context context, String vin) {
        return right(context, vin, "2_2");
    }

    /** 电量 */
    public static int showBattery(Context context, String vin) {
        return right(context, vin, "2_3");
    }

    /** 续航 */
    public static int showDistance(Context context, String vin) {
        return right(context, vin, "2_4");
    }

    /** 总里程 */
    public static int showAllDistance(Context context, String vin) {
        return right(context, vin, "2_5");
    }

    /** 状态更新时间 */
    public static int showCarUpdateTime(Context context, String vin) {
        return right(context, vin, "2_7");
    }

    /** 车眼 */
    public static int carEyesState(Context context, String vin) {
        return right(context, vin, "2_8");
    }

    /** 首页 */
    public static int showHomePage(Context context, String vin) {
        // The home page has its own right, "2_9", separate from the individual status items in the
        // "2_" group.
        return right(context, vin, "2_9");
    }

    /** 四门锁 (Bluetooth) */
    public static int checkFourDoorLockByBT(Context context, String vin) {
        return right(context, vin, "3_1");
    }

    /** 寻车 (Bluetooth) */
    public static int checkFindCarByBT(Context context, String vin) {
        return right(context, vin, "3_2");
    }

    /** 后备箱解锁 (Bluetooth) */
    public static int bleTrunkUnlock(Context context, String vin) {
        return right(context, vin, "3_3");
    }

    /** 后备箱 (Bluetooth) */
    public static int trunkbyBt(Context context, String vin) {
        return right(context, vin, "3_5");
    }

    /** 充电开关 */
    public static int chargeOnOff(Context context, String vin) {
        // Charging group, codes "5_1" to "5_3".
        return right(context, vin, "5_1");
    }

    /** 预约充电 */
    public static int chargeappointment(Context context, String vin) {
        return right(context, vin, "5_2");
    }

    /** 充电桩 */
    public static int chargingPile(Context context, String vin) {
        return right(context, vin, "5_3");
    }

    /** 锁车关窗提醒 */
    public static int LockWindowRemind(Context context, String vin) {
        // The reminder group uses "6_". This lock-and-close-window reminder ("6_1") is distinct
        // from the plain lock reminder ("6_8").
        return right(context, vin, "6_1");
    }

    /** 通勤提醒 */
    public static int commuteRemind(Context context, String vin) {
        return right(context, vin, "6_2");
    }

    /** 充电提醒 */
    public static int chargeRemind(Context context, String vin) {
        return right(context, vin, "6_3");
    }

    /** 雨天关窗 */
    public static int showRainCloseWindow(Context context, String vin) {
        return right(context, vin, "6_5");
    }

    /** 小电量充电 */
    public static int xdCharge(Context context, String vin) {
        return right(context, vin, "6_7");
    }

    /** 锁车提醒 */
    public static int lockCar(Context context, String vin) {
        return right(context, vin, "6_8");
    }

    /** 指纹 */
    public static int fingerControl(Context context, String vin) {
        return right(context, vin, "6_9");
    }

    /** 充电记录 */
    public static int chargeRecord(Context context, String vin) {
        return right(context, vin, "6_12");
    }

    /** 空调单次预约 */
    public static int acOneAppointment(Context context, String vin) {
        return right(context, vin, "6_13");
    }

    /** 米家 */
    public static int showMiFamily(Context context, String vin) {
        // Third-party service group, "11_".
        return right(context, vin, "11_1");
    }

    /** 格力 */
    public static int showGeli(Context context, String vin) {
        return right(context, vin, "11_2");
    }

    /** 喜马拉雅 */
    public static int showXimalaya(Context context, String vin) {
        return right(context, vin, "11_4");
    }

    /** 场景 */
    public static int showScene(Context context, String vin) {
        return right(context, vin, "11_5");
    }

    /** 遥控泊车 */
    public static int showRpa(Context context, String vin) {
        // Parking group, "12_": remote parking ("12_1") and memory parking ("12_2") are checked
        // separately.
        return right(context, vin, "12_1");
    }

    /** 记忆泊车 */
    public static int showHavp(Context context, String vin) {
        return right(context, vin, "12_2");
    }

    /** 快速体检 */
    public static int fastCheck(Context context, String vin) {
        return right(context, vin, "13_1");
    }

    /** 用户手册 */
    public static int userManual(Context context, String vin) {
        return right(context, vin, "14_1");
    }
}
