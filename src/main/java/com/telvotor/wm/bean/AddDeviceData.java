/*
 * Pairs a did with an orderType as two text fields behind plain accessors; both stay null until
 * set and are never validated.
 */
package com.telvotor.wm.bean;

public class AddDeviceData {
    private String did;
    private String orderType;

    public String getDid() {
        return did;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
