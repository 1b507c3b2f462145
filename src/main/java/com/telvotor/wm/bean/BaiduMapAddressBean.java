/*
 * Holds a place's name, address and coordinates, with a getter and a setter for each.
 */
package com.telvotor.wm.bean;

/**
 * A place found on the map.
 */
public class BaiduMapAddressBean {
    private String name;
    private String address;
    /**
     * Latitude and longitude stay 0.0 until set, so these fields alone cannot tell an unset place
     * from one at that point.
     */
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
