/*
 * Serializable holder for one feedback entry: its content, an event id, a read marker, a list of
 * resource strings, status text with a description, and an update date. Every field except the
 * list is kept as a String, and no setter checks or converts its input.
 */
package com.telvotor.wm.bean;

import java.io.Serializable;
import java.util.List;

public class FeedsBackBean implements Serializable {

    private String content;
    private String eventId;
    /**
     * Kept as a String rather than a boolean, and null until set.
     */
    private String isRead;
    /**
     * Stored and returned as the same List reference with no copy. Serializing this object only
     * succeeds if the list passed in is itself serializable.
     */
    private List<String> rescs;
    private String sta;
    private String staDesc;
    private String updateDate;

    public String getContent() {
        return content;
    }

    public String getEventId() {
        return eventId;
    }

    public String getIsRead() {
        return isRead;
    }

    public List<String> getRescs() {
        return rescs;
    }

    public String getSta() {
        return sta;
    }

    public String getStaDesc() {
        return staDesc;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public void setRescs(List<String> rescs) {
        this.rescs = rescs;
    }

    public void setSta(String sta) {
        this.sta = sta;
    }

    public void setStaDesc(String staDesc) {
        this.staDesc = staDesc;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
