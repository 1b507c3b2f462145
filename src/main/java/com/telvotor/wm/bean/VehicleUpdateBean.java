/*
 * Mutable holder for a license number and a nickname, both Strings that stay null until their
 * setters run.
 */
package com.telvotor.wm.bean;

public class VehicleUpdateBean {

    private String licenseNo;
    private String nickName;

    public String getLicenseNo() {
        return licenseNo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
