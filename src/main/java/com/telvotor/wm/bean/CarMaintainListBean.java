/*
 * Holds one maintenance visit: arrival date, arrival odometer text, dealer name and a list of
 * ServiceItem entries, all behind plain accessors.
 */
package com.telvotor.wm.bean;

import java.util.ArrayList;

public class CarMaintainListBean {
    private String arrivalDate;
    private String arrivalOdo;
    private String dealerName;
    private ArrayList<ServiceItem> serviceItem;

    public String getArrivalDate() {
        return arrivalDate;
    }

    public String getArrivalOdo() {
        return arrivalOdo;
    }

    public String getDealerName() {
        return dealerName;
    }

    /**
     * The accessors are named serviceItemArrayList while the field is serviceItem, so code that
     * maps by property name sees a different name from code that maps by field name; the stored
     * list itself is returned, not copied.
     */
    public ArrayList<ServiceItem> getServiceItemArrayList() {
        return serviceItem;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public void setArrivalOdo(String arrivalOdo) {
        this.arrivalOdo = arrivalOdo;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public void setServiceItemArrayList(ArrayList<ServiceItem> serviceArrayList) {
        this.serviceItem = serviceArrayList;
    }
}
