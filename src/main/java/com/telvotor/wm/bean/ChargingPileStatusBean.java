/*
 * Holds a status reading: a charging time kept as text, two double meter values and an int status
 * code. Each is read and written through a getter and setter that apply no checks.
 */
package com.telvotor.wm.bean;

public class ChargingPileStatusBean {
    /**
     * 充电时长
     */
    private String chargingTime;

    /*
    已产生的电量
     */
    private double meterNum;

    /**
     * 充电桩状态
     */
    private int status;

    /*
    总电量
     */
    private double totalMeterNum;

    public String getChargingTime() {
        return chargingTime;
    }

    /**
     * The two meter values are independent doubles starting at 0.0; nothing here keeps meterNum at
     * or below totalMeterNum.
     */
    public double getMeterNum() {
        return meterNum;
    }

    public int getStatus() {
        return status;
    }

    public double getTotalMeterNum() {
        return totalMeterNum;
    }

    public void setChargingTime(String chargingTime) {
        this.chargingTime = chargingTime;
    }

    public void setMeterNum(double meterNum) {
        this.meterNum = meterNum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalMeterNum(double totalMeterNum) {
        this.totalMeterNum = totalMeterNum;
    }
}
