/*
 * Holds the text of one service item.
 */
package com.telvotor.wm.bean;

/**
 * A maintenance service item.
 */
public class ServiceItem {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
