package com.telvotor.wm.bean;

/**
 * The last quick check of a car by a user, with its report as JSON.
 */
public class LastFastCheckTimeBean {
    private String phone;
    private String vin;
    private long time;
    private String report;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }
}
