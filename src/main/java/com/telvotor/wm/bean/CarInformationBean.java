/*
 * Groups descriptive fields about one vehicle, such as names, identifiers, an image link and
 * status texts, behind plain accessors. It implements Serializable so instances can go through
 * Java object serialization. Every field is a String or an int, so the whole object can be
 * serialized without further work.
 */
package com.telvotor.wm.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * a member changes it, and data written under the old shape no longer reads back.
 */
public class CarInformationBean implements Serializable {
    private String colorName;
    private String idNo;
    /**
     * idType is an int and so reads 0 when never set, unlike the String fields, which read null.
     */
    private int idType;
    private String imgUrl;
    private String modelName;
    private String name;
    private String rebindStatus;
    private String seriesName;
    private String simStatus;

    private String vehicleStatus;
    private String vin;

    public String getColorName() {
        return colorName;
    }

    public String getIdNo() {
        return idNo;
    }

    public int getIdType() {
        return idType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getModelName() {
        return modelName;
    }

    public String getName() {
        return name;
    }

    public String getRebindStatus() {
        return rebindStatus;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getSimStatus() {
        return simStatus;
    }

    public String getVehicleStatus() {
        return vehicleStatus;
    }

    public String getVin() {
        return vin;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    /**
     * The parameter name differs from the field, but the value goes straight into imgUrl, which
     * getImgUrl returns.
     */
    public void setImgUrl(String carPictureUrl) {
        this.imgUrl = carPictureUrl;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRebindStatus(String rebindStatus) {
        this.rebindStatus = rebindStatus;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setSimStatus(String simStatus) {
        this.simStatus = simStatus;
    }

    public void setVehicleStatus(String vehicleStatus) {
        this.vehicleStatus = vehicleStatus;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

}
