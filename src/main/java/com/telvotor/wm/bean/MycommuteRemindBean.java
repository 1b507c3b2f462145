/*
 * Holds the home and company ends of a commute reminder, each with an address, latitude, longitude
 * and time kept as text, plus an on/off number and a coordinate type. clone gives callers a second
 * copy to edit without touching the first. Coordinates stay strings, so any parsing or range check
 * belongs to the callers.
 */
package com.telvotor.wm.bean;

/**
 * The commute reminder: home and company places and times; isValid 1 on.
 */
public class MycommuteRemindBean implements Cloneable {
    /**
     * An int, not a boolean: 1 means on, and the default 0 means a new reminder starts off.
     */
    private int isValid;
    private String homeAddress;
    private String homeLatitude;
    private String homeLongitude;
    private String homeTime;
    private String companyAddress;
    private String companyLatitude;
    private String companyLongitude;
    private String companyTime;
    private String coordinateType;

    /**
     * A field-by-field copy.
     */
    @Override
    public MycommuteRemindBean clone() {
        try {
            // Object.clone copies each field. Every field is an int or an immutable String, so the
            // copy shares nothing that can change under the original.
            return (MycommuteRemindBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable in practice: the class implements Cloneable, so super.clone cannot
            // throw, and the catch only satisfies the checked exception.
            throw new AssertionError(e);
        }
    }

    public int getIsValid() {
        return isValid;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getHomeLatitude() {
        return homeLatitude;
    }

    public void setHomeLatitude(String homeLatitude) {
        this.homeLatitude = homeLatitude;
    }

    public String getHomeLongitude() {
        return homeLongitude;
    }

    public void setHomeLongitude(String homeLongitude) {
        this.homeLongitude = homeLongitude;
    }

    public String getHomeTime() {
        return homeTime;
    }

    public void setHomeTime(String homeTime) {
        this.homeTime = homeTime;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyLatitude() {
        return companyLatitude;
    }

    public void setCompanyLatitude(String companyLatitude) {
        this.companyLatitude = companyLatitude;
    }

    public String getCompanyLongitude() {
        return companyLongitude;
    }

    public void setCompanyLongitude(String companyLongitude) {
        this.companyLongitude = companyLongitude;
    }

    public String getCompanyTime() {
        return companyTime;
    }

    public void setCompanyTime(String companyTime) {
        this.companyTime = companyTime;
    }

    public String getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(String coordinateType) {
        this.coordinateType = coordinateType;
    }
}
