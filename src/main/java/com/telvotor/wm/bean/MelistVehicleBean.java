/*
 * Holds one vehicle entry as plain fields with getters and setters and no other logic. It is not
 * Parcelable and declares no constructor, so instances start from the default constructor with
 * every String null and every int 0. Three fields are ints (carChoice, ifAuthValid, myCarType)
 * while the rest, including a count, the odometer and the two time bounds, are Strings, so no
 * parsing or range check happens in this class.
 */
package com.telvotor.wm.bean;

public class MelistVehicleBean {
    private String activeStatus;
    /**
     * A count held as a String; parse it before comparing or adding, and expect null when unset.
     */
    private String authedCount;
    /**
     * An int, so an unset value reads 0 and cannot be told apart from an explicit 0.
     */
    private int carChoice;
    /**
     * An int, whereas the similarly named ifAuthed is a String; nothing in this class ties the two
     * together.
     */
    private int ifAuthValid;
    private String ifAuthed;
    private String imageType;
    private String imgId;
    private String imgUrl;
    private String licenseNo;
    private String modelName;
    private String motorSerialNo;
    private int myCarType;
    private String nickName;
    /**
     * A String rather than a number; any arithmetic needs parsing by the caller.
     */
    private String odometer;
    private String ownerMobile;
    private String packageName;
    private String relation;
    private String seriesName;
    private String userId;
    /**
     * Both time bounds are Strings with no format enforced here, and nothing checks that start
     * comes before end.
     */
    private String validEndTime;
    private String validStartTime;
    private String vin;

    public String getActiveStatus() {
        return activeStatus;
    }

    public String getAuthedCount() {
        return authedCount;
    }

    public int getCarChoice() {
        return carChoice;
    }

    public int getIfAuthValid() {
        return ifAuthValid;
    }

    public String getIfAuthed() {
        return ifAuthed;
    }

    public String getImageType() {
        return imageType;
    }

    public String getImgId() {
        return imgId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public String getModelName() {
        return modelName;
    }

    public String getMotorSerialNo() {
        return motorSerialNo;
    }

    public int getMyCarType() {
        return myCarType;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOdometer() {
        return odometer;
    }

    public String getOwnerMobile() {
        return ownerMobile;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getRelation() {
        return relation;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getUserId() {
        return userId;
    }

    public String getValidEndTime() {
        return validEndTime;
    }

    public String getValidStartTime() {
        return validStartTime;
    }

    public String getVin() {
        return vin;
    }

    /**
     * Setters store values as given, with no null or format checks.
     */
    public void setActiveStatus(String activeStatus) {
        this.activeStatus = activeStatus;
    }

    public void setAuthedCount(String authedCount) {
        this.authedCount = authedCount;
    }

    public void setCarChoice(int carChoice) {
        this.carChoice = carChoice;
    }

    public void setIfAuthValid(int ifAuthValid) {
        this.ifAuthValid = ifAuthValid;
    }

    public void setIfAuthed(String ifAuthed) {
        this.ifAuthed = ifAuthed;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setMotorSerialNo(String motorSerialNo) {
        this.motorSerialNo = motorSerialNo;
    }

    /**
     * Like the other int setters, accepts any int value, negatives included.
     */
    public void setMyCarType(int myCarType) {
        this.myCarType = myCarType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOdometer(String odometer) {
        this.odometer = odometer;
    }

    public void setOwnerMobile(String ownerMobile) {
        this.ownerMobile = ownerMobile;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setValidEndTime(String validEndTime) {
        this.validEndTime = validEndTime;
    }

    public void setValidStartTime(String validStartTime) {
        this.validStartTime = validStartTime;
    }

    /**
     * Stored as given; no length or character check is done.
     */
    public void setVin(String vin) {
        this.vin = vin;
    }
}
