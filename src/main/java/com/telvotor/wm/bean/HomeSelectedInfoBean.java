/*
 * Holds one list entry's id, name, cover url, description and visit address. Only getters are
 * declared, so no code in this class changes the fields after construction.
 */
package com.telvotor.wm.bean;

/**
 * An activity of the 精选 list.
 */
public class HomeSelectedInfoBean {
    private long id;
    private String activityName;
    private String coverPicUrl;
    private String description;
    private String visitAddress;

    public long getId() {
        return id;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getCoverPicUrl() {
        return coverPicUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getVisitAddress() {
        return visitAddress;
    }
}
