/*
 * Data holder for an activity entry: numeric id, content ID, link URL and picture bytes, each with
 * a getter and a setter.
 */
package com.telvotor.wm.bean;

/**
 * An activity shown at one position of the app, with its picture bytes.
 */
public class ActivityInfoBean {
    private long id;
    private String contentId;
    private String url;
    /**
     * The same array reference is stored and returned, so a caller's changes to it show through.
     */
    private byte[] image;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }
}
