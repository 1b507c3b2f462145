/*
 * Extends SlideBean with one int charge percentage. It is set either through the seven-argument
 * constructor, which passes the first six arguments to SlideBean's constructor, or through the
 * no-argument constructor followed by setChargePercentage.
 */
package com.telvotor.wm.bean;

public class ChargeSlideBean extends SlideBean {

    /**
     * 充电百分比
     */
    private int chargePercentage;

    public ChargeSlideBean(boolean isVisible, String remaining, String chargingTime, String drivenMileage, String[] picture, boolean isTagCorrect, int chargePercentage) {
        super(isVisible, remaining, chargingTime, drivenMileage, picture, isTagCorrect);
        this.chargePercentage = chargePercentage;
    }

    public ChargeSlideBean() {
    }

    public int getChargePercentage() {
        return chargePercentage;
    }

    public void setChargePercentage(int chargePercentage) {
        this.chargePercentage = chargePercentage;
    }

    /**
     * Prints only chargePercentage; none of the values passed to the superclass constructor
     * appear.
     */
    @Override
    public String toString() {
        return "ChargeSlideBean{" +
                "chargePercentage=" + chargePercentage +
                '}';
    }
}
