package com.telvotor.wm.bleControl;

/**
 * 蓝牙控车交互接口
 */

public interface BTCInterface {
    /**
     * 一级鉴权
     */
    void firstCheck();

    /**
     * 二级鉴权
     */
    void checkStatus();

    /**
     * 断开蓝牙
     * @param status
     */
    void dissConnectBLE(int status);

    /**
     * 解锁
     */
    void unlockTheDoor();

    /**
     * 上锁
     */
    void lockTheDoor();

    /**
     * 开启后备箱
     */
    void unlockTheTrunk();

    /**
     * 上后备箱锁
     */
    void lockTheTrunk();

    /**
     * 寻车
     */
    void findTheCar();
}
