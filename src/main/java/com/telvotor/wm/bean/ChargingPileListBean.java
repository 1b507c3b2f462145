/*
 * A pile's sn, mac, name and initState with getters and setters, plus two public flags that a list
 * screen sets directly.
 */
package com.telvotor.wm.bean;

/**
 * A charging pile of the user's list; ischecked and isEditing are list state.
 */
public class ChargingPileListBean {
    /**
     * Both public flags default to false and have no getter or setter.
     */
    public boolean ischecked;
    public boolean isEditing;
    private String sn;
    private String mac;
    private String name;
    private int initState;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getInitState() {
        return initState;
    }

    public void setInitState(int initState) {
        this.initState = initState;
    }
}
