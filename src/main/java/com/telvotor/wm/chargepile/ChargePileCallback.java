package com.telvotor.wm.chargepile;

/**
 * 电桩回调接口
 */
public abstract class ChargePileCallback {
    /**
     * 蓝牙连接状态回调
     */
    public abstract void onConnStatusChanged(int statusCode, String statusDesc);

    /**
     * 预约状态回调
     */
    public abstract void onAppointmentStatusChanged(int statusCode, String statusDesc);

    /**
     * 充电状态回调
     */
    public abstract void onChargeStatusChanged(int statusCode, String statusDesc);

    /**
     * get info回调
     */
    public abstract void onGetChargePileInfo(CPStatusInfo cpStatusInfo);

    /**
     * 设置充电桩时间回调
     */
    public abstract void onSetChargePileTime(int statusCode, String statusDesc);

    /**
     * 获取充电桩时间
     * @param data  时间
     */
    public abstract void onGetChargePileTime(int statusCode, String data);
}
