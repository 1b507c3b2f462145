/*
 * Holds a two-field parking status decoded from a BLE payload, and is Serializable so RpaHelper
 * can send it as an intent extra.
 */
package com.telvotor.wm.rpa;

import java.io.Serializable;

public class RpaInfo implements Serializable {
    public int ResponseCode;
    public int RpaState;

    /**
     * Needs at least two bytes; each signed byte widens with sign extension, so 0xFF becomes -1.
     */
    public static RpaInfo translate(byte[] data) {
        RpaInfo rpaInfo = new RpaInfo();
        rpaInfo.setResponseCode((int) data[0]);
        rpaInfo.setRpaState((int) data[1]);
        return rpaInfo;
    }

    public int getResponseCode() {
        return ResponseCode;
    }

    public int getRpaState() {
        return RpaState;
    }

    public void setResponseCode(int responseCode) {
        ResponseCode = responseCode;
    }

    public void setRpaState(int rpaState) {
        RpaState = rpaState;
    }

    @Override
    public String toString() {
        return "RpaInfo{" +
                "ResponseCode=" + ResponseCode +
                ", RpaState=" + RpaState +
                '}';
    }
}
