/*
 * Holds one price period: a type number, start and end both as long dates and as time strings,
 * price and titles as text, a city and an edit flag. clone lets callers edit a copy and keep the
 * original. Price stays a string, so parsing and rounding belong to the callers.
 */
package com.telvotor.wm.bean;

/**
 * A price period of home (slow) charging; type 2 is the price of the other hours.
 */
public class SlowChargeBean implements Cloneable {
    private int type;
    private long startDate;
    private long endDate;
    private String startTime;
    private String endTime;
    private String price;
    private String priceTitle;
    private String timeTitle;
    private String city;
    /**
     * Defaults to false and is copied with the rest of the fields by clone.
     */
    private boolean edit;

    /**
     * A field-by-field copy.
     */
    @Override
    public SlowChargeBean clone() {
        try {
            // Object.clone copies each field. All fields are primitives or immutable Strings, so
            // the copy and the original share nothing that can change.
            return (SlowChargeBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone cannot throw here; the catch only
            // satisfies the checked exception.
            throw new AssertionError(e);
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceTitle() {
        return priceTitle;
    }

    public void setPriceTitle(String priceTitle) {
        this.priceTitle = priceTitle;
    }

    public String getTimeTitle() {
        return timeTitle;
    }

    public void setTimeTitle(String timeTitle) {
        this.timeTitle = timeTitle;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }
}
