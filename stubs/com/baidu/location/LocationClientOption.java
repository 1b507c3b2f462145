/*
 * Stand-in for LocationClientOption of the Baidu Location Android SDK, written from the app's
 * calls.
 */
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    boolean isNeedAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Fixes are given in the coordinates Android's LocationManager gives, whatever is asked. */
    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
