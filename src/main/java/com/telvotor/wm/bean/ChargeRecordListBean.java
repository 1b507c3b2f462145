/*
 * One list row that is either a charging record or, with type 1, a section title. The empty
 * constructor serves records filled through setters, and the three-argument constructor builds a
 * title row. Apart from those two constructors it holds plain fields with a getter and a setter
 * each and no logic.
 */
package com.telvotor.wm.bean;

/**
 * A charging record, or (type 1) a section title of the record list.
 */
public class ChargeRecordListBean {
    /**
     * Type 1 marks a section title, while a record built with the empty constructor keeps 0 unless
     * set.
     */
    private int type;
    private String sectionName;
    private String id;
    private long startDate;
    private long endDate;
    private long createDate;
    /**
     * Energy is a double, but electricityFee below is kept as a string and passed through without
     * parsing.
     */
    private double totalElectricity;
    private String startAddress;
    private int chargingType;
    private String electricityFee;

    public ChargeRecordListBean() {
    }

    /**
     * A title row sets only type, sectionName and startDate, so every record field stays null or
     * 0.
     */
    public ChargeRecordListBean(int type, String sectionName, long startDate) {
        this.type = type;
        this.sectionName = sectionName;
        this.startDate = startDate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public double getTotalElectricity() {
        return totalElectricity;
    }

    public void setTotalElectricity(double totalElectricity) {
        this.totalElectricity = totalElectricity;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public int getChargingType() {
        return chargingType;
    }

    public void setChargingType(int chargingType) {
        this.chargingType = chargingType;
    }

    public String getElectricityFee() {
        return electricityFee;
    }

    public void setElectricityFee(String electricityFee) {
        this.electricityFee = electricityFee;
    }
}
