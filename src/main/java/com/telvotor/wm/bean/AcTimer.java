/*
 * Plain data holder for one air-conditioner timer, with a getter and a setter for each field and
 * no logic.
 */
package com.telvotor.wm.bean;

/**
 * One air-conditioner timer as sent to /vehicle/timers/ac.
 */
public class AcTimer {
    private String daysOfWeek;
    /**
     * Defaults to false until set, and the other fields stay null.
     */
    private boolean enable;
    private String frequency;
    private String timer;

    public String getDaysOfWeek() {
        return daysOfWeek;
    }

    public void setDaysOfWeek(String daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }
}
