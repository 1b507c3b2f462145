/*
 * Holds one time setting as a plain mutable bean: hour, minute and moringafternoon as Strings, a
 * weekday String array, and two boolean flags. The full constructor fills every field at once,
 * while the no-argument constructor plus the setters let a caller fill it step by step.
 */
package com.telvotor.wm.bean;

import java.util.Arrays;

public class SlideBean {

    private boolean allWeek;
    private String hour;
    private String minute;
    private String moringafternoon;
    /**
     * Stored and returned by reference, not copied, so changes made through getWeekArr or by the
     * constructor's caller show up in this bean.
     */
    private String [] weekArr;

    private boolean switchButton;

    /**
     * Nothing is validated, so null strings or a null weekArr are kept exactly as given.
     */
    public SlideBean(boolean allWeek,String hour, String minute, String moringafternoon, String[] weekArr,boolean switchButton) {
        this.allWeek=allWeek;
        this.hour = hour;
        this.minute = minute;
        this.moringafternoon = moringafternoon;
        this.weekArr = weekArr;
        this.switchButton=switchButton;
    }

    public String getHour() {
        return hour;
    }

    public String getMinute() {
        return minute;
    }

    public String getMoringafternoon() {
        return moringafternoon;
    }

    public String[] getWeekArr() {
        return weekArr;
    }
    public boolean isAllWeek() {
        return allWeek;
    }
    public boolean isSwitchButton() {
        return switchButton;
    }

    public void setAllWeek(boolean allWeek) {
        this.allWeek = allWeek;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public void setMoringafternoon(String moringafternoon) {
        this.moringafternoon = moringafternoon;
    }

    public void setSwitchButton(boolean switchButton) {
        this.switchButton = switchButton;
    }

    public void setWeekArr(String[] weekArr) {
        this.weekArr = weekArr;
    }

    @Override
    public String toString() {
        // Arrays.toString prints a null weekArr as "null" and an empty one as "[]", so neither
        // case throws here.
        return "SlideBean{" +
                "allWeek='" + allWeek + "'"+
                "hour='" + hour + '\'' +
                ", minute='" + minute + '\'' +
                ", moringafternoon='" + moringafternoon + '\'' +
                ", weekArr=" + Arrays.toString(weekArr) +
                ", switchButton=" + switchButton +
                '}';
    }

    /**
     * Every String and the array start null and both flags start false until a setter runs.
     */
    public SlideBean() {
    }
}
