/*
 * Holds four independent flags, an open flag and an air flag for the car window and the same pair
 * for the skylight. The constructor sets all four at once and each setter changes one, with no
 * rule tying the flags together.
 */
package com.telvotor.wm.bean;

public class CarStateBean {
    private boolean isCarWindowOPen;
    private boolean isCarWindowAir;

    private boolean isSkyLightOpen;
    private boolean isSkyLightAir;


    /**
     * Arguments run window open, window air, skylight open, skylight air; all are booleans, so a
     * swapped pair still compiles.
     */
    public CarStateBean(boolean isCarWindowOPen, boolean isCarWindowAir, boolean isSkyLightOpen, boolean isSkyLightAir) {
        this.isCarWindowOPen = isCarWindowOPen;
        this.isCarWindowAir = isCarWindowAir;
        this.isSkyLightOpen = isSkyLightOpen;
        this.isSkyLightAir = isSkyLightAir;
    }

    public boolean isCarWindowOPen() {
        return isCarWindowOPen;
    }

    public void setCarWindowOPen(boolean carWindowOPen) {
        isCarWindowOPen = carWindowOPen;
    }

    public boolean isCarWindowAir() {
        return isCarWindowAir;
    }

    public void setCarWindowAir(boolean carWindowAir) {
        isCarWindowAir = carWindowAir;
    }

    public boolean isSkyLightOpen() {
        return isSkyLightOpen;
    }

    public void setSkyLightOpen(boolean skyLightOpen) {
        isSkyLightOpen = skyLightOpen;
    }

    public boolean isSkyLightAir() {
        return isSkyLightAir;
    }

    public void setSkyLightAir(boolean skyLightAir) {
        isSkyLightAir = skyLightAir;
    }
}
