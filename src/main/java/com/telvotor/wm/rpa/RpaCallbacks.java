/*
 * Callback contract for parking status updates: RpaHelper.setRpaCallBack decodes each broadcast
 * and calls at most one of these methods, passing the raw code or RpaInfo and a matching message.
 */
package com.telvotor.wm.rpa;

public abstract class RpaCallbacks {
    /**
     * RpaReady
     */
    public abstract void onRpaParkingStatusCallback(int code, String msg);

    /**
     * 进入泊车准备就绪状态下的回复
     */
    public abstract void onRpaPreCallback(RpaInfo rpaInfo);

    public abstract void onRpaFaultCallback(RpaInfo rpaInfo);

    /**
     * 选择泊车方向回复
     * @param result true 成功 false 失败
     */
    public abstract void onRpaDirectionCallback(boolean result, String msg);

    public abstract void onRpaBreakParkCallback(int code, String msg);

    public abstract void onRpaCompleteCallback(int code, String msg);

    public abstract void onRpaTboxResCallback(int code, String msg);

    /**
     * 出车方向指令
     */
    public abstract void onRpaOutDirCallback(int code);
}
