/*
 * Mutable holder for five String identifiers: regId, pushId, appKey, aopId and deviceId. Each has
 * a getter and setter that store and return the value unchanged, with no validation.
 */
package com.telvotor.wm.bean;

/**
 * Only the implicit no-argument constructor exists, so all five fields start null.
 */
public class pushRegisterBean {

    private String regId;
    private String pushId;
    private String appKey;
    private String aopId;
    private String deviceId;

    public String getAopId() {
        return aopId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPushId() {
        return pushId;
    }

    public String getRegId() {
        return regId;
    }

    public void setAopId(String aopId) {
        this.aopId = aopId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }
}
