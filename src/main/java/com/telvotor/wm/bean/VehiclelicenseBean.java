package com.telvotor.wm.bean;

/**
 * Vehicle licence data of an authorisation.
 */
public class VehiclelicenseBean {
    private int againIssued;

    public int getAgainIssued() {
        return againIssued;
    }

    public void setAgainIssued(int againIssued) {
        this.againIssued = againIssued;
    }
}
