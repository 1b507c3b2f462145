/*
 * Describes a charging timer by days, an enabled flag, a soc value and a time string. The values
 * are set either through the four-argument constructor or through the no-argument one plus the
 * setters.
 */
package com.telvotor.wm.bean;

public class CarChargeTimer {
    private  String daysOfWeek;
    private  boolean enable;
    private  int soc;
    private  String timer;

    public CarChargeTimer(String daysOfWeek, boolean enable, int soc, String timer) {
        this.daysOfWeek = daysOfWeek;
        this.enable = enable;
        this.soc = soc;
        this.timer = timer;
    }

    public String getDaysOfWeek() {
        return daysOfWeek;
    }

    public int getSoc() {
        return soc;
    }

    public String getTimer() {
        return timer;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setDaysOfWeek(String daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setSoc(int soc) {
        this.soc = soc;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    @Override
    public String toString() {
        // Builds a one-line text with each field labelled and the two strings quoted, e.g.
        // CarChargeTimer{daysOfWeek='x', enable=true, soc=80, timer='y'}; a null string prints as
        // 'null'.
        return "CarChargeTimer{" +
                "daysOfWeek='" + daysOfWeek + '\'' +
                ", enable=" + enable +
                ", soc=" + soc +
                ", timer='" + timer + '\'' +
                '}';
    }

    public CarChargeTimer() {
    }
}
