/*
 * Holds one reply: content type, text, a list of resource strings and the update date, each with a
 * getter and a setter.
 */
package com.telvotor.wm.bean;

import java.util.List;

/**
 * A reply in a feedback conversation; contentType "1" is the user's own.
 */
public class ContinueReplyBean {
    /**
     * Kept as a string, so checks against "1" compare strings, not numbers.
     */
    private String contentType;
    private String content;
    /**
     * Null until set, so code that reads it must check before iterating.
     */
    private List<String> rescs;
    private String updateDate;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getRescs() {
        return rescs;
    }

    public void setRescs(List<String> rescs) {
        this.rescs = rescs;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
