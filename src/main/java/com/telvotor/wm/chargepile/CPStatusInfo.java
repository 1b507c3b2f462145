/*
 * Holds one snapshot of a charge pile's state: status, lifetime and current-session energy,
 * session minutes, fault code, and appointment status and time. It is Serializable so
 * ChargePileHelper.sendGetInfoBC can put it into an Intent extra. ChargePileHelper.setCPCallback
 * reads it back with getSerializableExtra and passes it to ChargePileCallback.onGetChargePileInfo.
 * toString builds the line the activity's receiver writes to the log.
 */
package com.telvotor.wm.chargepile;

import java.io.Serializable;

public class CPStatusInfo implements Serializable {

    /**
     * 电桩状态
     */
    private CPControlStatus cpStatus;
    /**
     * 累计历史用电量
     */
    private double historyPower;
    /**
     * 本次充电电量
     */
    private double power;
    /**
     * 本次充电时间(分)
     */
    private long chargeTime;
    /**
     * 电桩故障码
     */
    private CPControlStatus cpErrorCode;
    /**
     * 预约状态
     */
    private CPControlStatus appointmentStatus;
    /**
     * 预约时间
     */
    private String appointmentTime;

    public CPControlStatus getAppointmentStatus() {
        return appointmentStatus;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public long getChargeTime() {
        return chargeTime;
    }

    public CPControlStatus getCpErrorCode() {
        return cpErrorCode;
    }

    public CPControlStatus getCpStatus() {
        return cpStatus;
    }

    public double getHistoryPower() {
        return historyPower;
    }

    public double getPower() {
        return power;
    }

    public void setAppointmentStatus(CPControlStatus appointmentStatus) {
        this.appointmentStatus = appointmentStatus;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public void setChargeTime(long chargeTime) {
        this.chargeTime = chargeTime;
    }

    public void setCpErrorCode(CPControlStatus cpErrorCode) {
        this.cpErrorCode = cpErrorCode;
    }

    public void setCpStatus(CPControlStatus cpStatus) {
        this.cpStatus = cpStatus;
    }

    public void setHistoryPower(double historyPower) {
        this.historyPower = historyPower;
    }

    public void setPower(double power) {
        this.power = power;
    }

    /**
     * Builds one log line. Each of the three status objects adds its code and description only
     * when it is non-null, while the three numeric fields and the appointment time are always
     * appended. For an object with default values, the result starts with a space and reads "
     * 累计历史电量:0.0 本次充电电量:0.0 本次充电时间（分）:0 预约时间:null".
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        if (cpStatus != null) {
            result.append("电桩状态:" + cpStatus.getStatusCode() + "-" + cpStatus.getStatusDesc());
        }
        result.append(" 累计历史电量:" + historyPower + " 本次充电电量:" + power + " 本次充电时间（分）:" + chargeTime);
        if (cpErrorCode != null) {
            result.append(" 电桩故障码:" + cpErrorCode.getStatusCode() + "-" + cpErrorCode.getStatusDesc());
        }
        if (appointmentStatus != null) {
            result.append(" 预约状态:" + appointmentStatus.getStatusCode() + "-" + appointmentStatus.getStatusDesc());
        }
        // Appended without a null check, so a missing appointment time shows as the text null.
        result.append(" 预约时间:" + appointmentTime);
        return result.toString();
    }
}
