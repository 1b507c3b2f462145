/*
 * Mutable holder for one vehicle record: ten String fields and one boolean flag, each with a plain
 * getter and setter. Nothing is checked or converted on the way in or out, so any field may be
 * null until it is set.
 */
package com.telvotor.wm.bean;

/**
 * Only the implicit no-argument constructor exists, so every value is filled afterwards through
 * the setters.
 */
public class carVirtualBean {

    /**
     * Its getter is isIfAuthed, following the JavaBean is-prefix for booleans, and it reads false
     * until setIfAuthed is called.
     */
    private boolean ifAuthed;
    private String activeStatus;
    private String userId;
    private String relation;
    private String imgId;
    private String imgUrl;
    private String nickName;
    /**
     * Kept as a String rather than a number, so callers must parse it themselves and handle null
     * or non-numeric text.
     */
    private String authedCount;
    private String tag;
    private String seriesName;
    private String vin;


    public String getActiveStatus() {
        return activeStatus;
    }

    public String getAuthedCount() {
        return authedCount;
    }

    public String getImgId() {
        return imgId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRelation() {
        return relation;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getTag() {
        return tag;
    }

    public String getUserId() {
        return userId;
    }

    public String getVin() {
        return vin;
    }

    public boolean isIfAuthed() {
        return ifAuthed;
    }

    public void setActiveStatus(String activeStatus) {
        this.activeStatus = activeStatus;
    }

    public void setAuthedCount(String authedCount) {
        this.authedCount = authedCount;
    }

    public void setIfAuthed(boolean ifAuthed) {
        this.ifAuthed = ifAuthed;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
